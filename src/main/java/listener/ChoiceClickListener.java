package listener;

import android.content.DialogInterface;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;

/**
 * A pick in the 4K screen's "Choose:" dialog (Home, Lock or Both): kept for ApplyBitmapTarget in
 * WallpaperHelper.choice; this closes the dialog and sets the image behind the progress dialog.
 */
public class ChoiceClickListener implements DialogInterface.OnClickListener {
    private final Wallpaper4KDetailsActivity activity;

    public ChoiceClickListener(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WallpaperHelper.choice = which;
        activity.choiceDialog.dismiss();
        activity.progressDialog.show();
        activity.applyBitmapWallpaper();
    }
}
