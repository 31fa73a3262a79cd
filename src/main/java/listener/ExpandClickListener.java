/*
 * Toggles the activity's bottom sheet. Only the expanded state leads to collapsed; every other
 * state, such as collapsed, dragging or hidden, leads to expanded. The activity field is protected
 * so that subclasses reuse the same handler.
 */
package listener;

import android.view.View;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** The header of the 4K details sheet: expands the collapsed sheet, collapses the expanded one. */
public class ExpandClickListener implements View.OnClickListener {
    protected final Wallpaper4KDetailsActivity activity;

    public ExpandClickListener(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
