/*
 * Glide custom target tied to the activity's crop view. A ready bitmap is shown in that view, and
 * when Glide clears the request, the view gets the placeholder instead.
 */
package listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.CalbeRio.wallpaper.greetings.Activity.SetAsWallpaperActivity;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Puts the bitmap Glide loaded for SetAsWallpaperActivity into its crop view. */
public class ImageLoadListener extends CustomTarget<Bitmap> {
    private final SetAsWallpaperActivity activity;

    public ImageLoadListener(SetAsWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        activity.cropView.setImageBitmap(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Glide may reuse a cleared bitmap, so the view must stop drawing it here; a null
        // placeholder leaves the view empty.
        activity.cropView.setImageDrawable(placeholder);
    }
}
