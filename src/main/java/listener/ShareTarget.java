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
 * Takes the loaded 4K image and shares it through Wallpaper4KDetailsActivity.shareImage under the
 * file name of its URL (PNG bytes for a .png name, JPEG otherwise).
 */
public class ShareTarget extends CustomTarget<Bitmap> {
    protected final Wallpaper4KDetailsActivity activity;
    private final String url;

    public ShareTarget(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
        this.url = activity.imageUrl;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        resource.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bytes);
        deliver(bytes.toByteArray(), name);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // The bitmap is only compressed once and not kept, so nothing is left to clear.
    }

    protected void deliver(byte[] bytes, String name) {
        Wallpaper4KDetailsActivity.shareImage(activity, bytes, name);
    }
}
