package listener;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.CalbeRio.wallpaper.wall4k.Utils.SetGIFAsWallpaperService;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import helpers.AppConfig;

/**
 * Applies a downloaded GIF as the live wallpaper: copies it to AppConfig.dirPath (the app's files
 * folder) / AppConfig.fileName, stores that place in the "status_app" prefs (path, gif_name) for
 * SetGIFAsWallpaperService, then opens the live wallpaper chooser for that service.
 */
public class ApplyRequestListener implements RequestListener<File> {
    private final Wallpaper4KDetailsActivity activity;
    private final String url;

    public ApplyRequestListener(Wallpaper4KDetailsActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        try {
            AppConfig.dirPath = activity.getFilesDir().getPath();
            try (InputStream in = new FileInputStream(resource);
                 OutputStream out = new FileOutputStream(new File(AppConfig.dirPath, AppConfig.fileName))) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            activity.getSharedPreferences("status_app", 0).edit()
                    .putString("path", AppConfig.dirPath).putString("gif_name", AppConfig.fileName).apply();
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(activity, SetGIFAsWallpaperService.class));
                Wallpaper4KDetailsActivity.safeStartActivity(activity, intent);
            });
        } catch (IOException e) {
            activity.adManager.logError("Wallpaper4KDetailsActivity", "ApplyRequestListener " + url, e.toString());
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
        activity.adManager.logError("Wallpaper4KDetailsActivity", "ApplyRequestListener " + url, String.valueOf(e));
        return false;
    }
}
