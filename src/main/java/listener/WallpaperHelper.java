package listener;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import java.io.IOException;

/** Sets a bitmap as the wallpaper of the screen chosen in a choice dialog (SetAsWallpaperActivity, 4K apply). */
public class WallpaperHelper {
    /** The chosen entry: 0 home screen, 1 lock screen, 2 both. */
    public static int choice;

    public static void setBitmap(WallpaperManager wallpaperManager, Bitmap bitmap) throws IOException {
        int which;
        if (choice == 0) {
            which = WallpaperManager.FLAG_SYSTEM;
        } else if (choice == 1) {
            which = WallpaperManager.FLAG_LOCK;
        } else {
            which = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
        }
        wallpaperManager.setBitmap(bitmap, null, true, which);
    }
}
