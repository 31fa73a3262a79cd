/*
 * Handles a Glide download that arrives as a File. On success, it reads the whole file into
 * memory, takes the text after the URL's last slash as the name, and posts deliver to the UI
 * thread. A failed load or a failed read is only logged through adManager. Subclasses override
 * deliver to save or apply the bytes instead of sharing them.
 */
package listener;

import androidx.annotation.Nullable;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the file Glide downloaded for a 4K wallpaper that is not a plain image (a GIF) and shares its
 * bytes through Wallpaper4KDetailsActivity.shareImage on the main thread, under the URL's file name.
 */
public class ShareRequestListener implements RequestListener<File> {
    protected final Wallpaper4KDetailsActivity activity;
    private final String url;

    public ShareRequestListener(Wallpaper4KDetailsActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(resource)) {
                byte[] buffer = new byte[8192];
                // Copies the file in 8 KB chunks until read returns -1 at end of file.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, read);
                }
            }
            // A URL ending in "/walls/cat.gif" gives "cat.gif"; a URL with no slash gives the
            // whole URL, since lastIndexOf returns -1.
            String name = url.substring(url.lastIndexOf('/') + 1);
            // The bytes are fully read before the post, and deliver runs on the UI thread whatever
            // thread this callback ran on.
            activity.runOnUiThread(() -> deliver(bytes.toByteArray(), name));
        } catch (IOException e) {
            activity.adManager.logError("Wallpaper4KDetailsActivity", getClass().getSimpleName(), e.toString());
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
        // String.valueOf keeps the log call working when Glide passes a null exception.
        activity.adManager.logError("Wallpaper4KDetailsActivity", getClass().getSimpleName(), String.valueOf(e));
        return false;
    }

    protected void deliver(byte[] bytes, String name) {
        Wallpaper4KDetailsActivity.shareImage(activity, bytes, name);
    }
}
