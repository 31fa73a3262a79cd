package listener;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;

/**
 * Sets the loaded 4K image as the wallpaper of the screen picked in the choice dialog
 * (WallpaperHelper.choice: 0 home, 1 lock, 2 both; the whole wallpaper below API 24, where there
 * is no choice), then closes the progress dialog and tells the user.
 */
public class ApplyBitmapTarget extends CustomTarget<Bitmap> {
    private final Wallpaper4KDetailsActivity activity;

    public ApplyBitmapTarget(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        String message = "Wallpaper set successfully.";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                WallpaperHelper.setBitmap(wallpaperManager, resource);
            } else {
                wallpaperManager.setBitmap(resource);
            }
        } catch (IOException e) {
            activity.adManager.logError("Wallpaper4KDetailsActivity", "applyBitmapWallpaper", e.toString());
            message = "Wallpaper could not be set.";
        }
        done(message);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        done("Wallpaper could not be loaded.");
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // The bitmap is only handed to WallpaperManager and not kept, so nothing is left to clear.
    }

    private void done(String message) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
