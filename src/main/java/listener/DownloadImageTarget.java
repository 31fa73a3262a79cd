package listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;

/**
 * Takes the loaded 4K image and saves it through Wallpaper4KDetailsActivity.saveFileToStorage under the
 * file name of its URL (PNG bytes for a .png name, JPEG otherwise).
 */
public class DownloadImageTarget extends CustomTarget<Bitmap> {
    private final Wallpaper4KDetailsActivity activity;
    private final String url;

    public DownloadImageTarget(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
        this.url = activity.imageUrl;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        resource.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bytes);
        Wallpaper4KDetailsActivity.saveFileToStorage(activity, bytes.toByteArray(), name);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // The bitmap is only compressed once and not kept, so nothing is left to clear.
    }
}
