package listener;

import android.widget.Toast;

import com.CalbeRio.wallpaper.greetings.Activity.SetAsWallpaperActivity;

/** Runs after SetAsWallpaperActivity set the wallpaper: closes the progress dialog and tells the user. */
public class DismissRunnable implements Runnable {
    private final SetAsWallpaperActivity activity;

    public DismissRunnable(SetAsWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Toast.makeText(activity, "Wallpaper set successfully.", Toast.LENGTH_SHORT).show();
    }
}
