package listener;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;

/**
 * Takes the loaded 4K image and saves it through Wallpaper4KDetailsActivity.saveFileToStorage under the
 * file name of its URL (PNG bytes for a .png name, JPEG otherwise).
 */
public class DownloadImageTarget extends ShareTarget {

    public DownloadImageTarget(Wallpaper4KDetailsActivity activity) {
        super(activity);
    }

    @Override
    protected void deliver(byte[] bytes, String name) {
        Wallpaper4KDetailsActivity.saveFileToStorage(activity, bytes, name);
    }
}
