package listener;

import android.app.ProgressDialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.CalbeRio.wallpaper.greetings.Activity.SetAsWallpaperActivity;
import com.IdeaDesign.GoodMorningQuotes.R;

/**
 * The set button of SetAsWallpaperActivity: asks for the screen (home, lock or both), then sets the
 * cropped image as its wallpaper while a progress dialog shows.
 */
public class SetClickListener implements View.OnClickListener {
    private final SetAsWallpaperActivity activity;

    public SetClickListener(SetAsWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.setaswallpaper);
        builder.setSingleChoiceItems(activity.options, -1, (dialog, which) -> {
            dialog.dismiss();
            WallpaperHelper.choice = which;
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage("Setting wallpaper...");
            activity.progressDialog.show();
            SetAsWallpaperActivity.setWallpaper(activity, activity.cropView.getCroppedImage());
        });
        activity.alertDialog = builder.create();
        activity.alertDialog.show();
    }
}
