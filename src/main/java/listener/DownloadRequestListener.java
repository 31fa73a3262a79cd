package listener;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;

/**
 * Takes the file Glide downloaded for a 4K wallpaper that is not a plain image (a GIF) and saves its
 * bytes through Wallpaper4KDetailsActivity.saveFileToStorage on the main thread, under the URL's file name.
 */
public class DownloadRequestListener extends ShareRequestListener {

    public DownloadRequestListener(Wallpaper4KDetailsActivity activity, String url) {
        super(activity, url);
    }

    @Override
    protected void deliver(byte[] bytes, String name) {
        Wallpaper4KDetailsActivity.saveFileToStorage(activity, bytes, name);
    }
}
