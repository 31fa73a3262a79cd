package listener;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.CalbeRio.wallpaper.wall4k.Utils.SetGIFAsWallpaperService;

import java.io.FileOutputStream;
import java.io.IOException;

import helpers.AppConfig;

/**
 * Applies a downloaded GIF as the live wallpaper: copies it to AppConfig.dirPath (the app's files
 * folder) / AppConfig.fileName, stores that place in the "status_app" prefs (path, gif_name) for
 * SetGIFAsWallpaperService, then opens the live wallpaper chooser for that service.
 */
public class ApplyRequestListener extends ShareRequestListener {

    public ApplyRequestListener(Wallpaper4KDetailsActivity activity, String url) {
        super(activity, url);
    }

    @Override
    protected void deliver(byte[] bytes, String name) {
        AppConfig.dirPath = activity.getFilesDir().getPath();
        try (FileOutputStream out = new FileOutputStream(AppConfig.dirPath + "/" + AppConfig.fileName)) {
            out.write(bytes);
        } catch (IOException e) {
            activity.adManager.logError("Wallpaper4KDetailsActivity", "ApplyRequestListener", e.toString());
            return;
        }
        activity.getSharedPreferences("status_app", 0).edit()
                .putString("path", AppConfig.dirPath).putString("gif_name", AppConfig.fileName).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, SetGIFAsWallpaperService.class));
        Wallpaper4KDetailsActivity.safeStartActivity(activity, intent);
    }
}
