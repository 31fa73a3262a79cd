// Stand-in for the image cropper library (lib.cropper.wallpaper); it does no network work.
package lib.cropper.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shown bitmap, centre-cropped to this view's aspect ratio; the whole bitmap while the view has no
     * size; null when no bitmap is shown.
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int viewW = getWidth();
        int viewH = getHeight();
        if (bitmap == null || viewW <= 0 || viewH <= 0) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if ((long) w * viewH > (long) h * viewW) {
            w = (int) Math.max(1, (long) h * viewW / viewH); // bitmap wider than the view: cut the sides
        } else {
            h = (int) Math.max(1, (long) w * viewH / viewW); // bitmap taller: cut top and bottom
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }
}
