/*
 * Divides both view scales by the same 1.25 that ZoomInListener multiplies by, so taps in and out
 * cancel; from 1.0, one tap gives 0.8.
 */
package listener;

import android.view.View;
import android.widget.ImageView;

/** PinchZoom's zoom-out button: undoes one zoom-in step. */
public class ZoomOutListener implements View.OnClickListener {
    private final ImageView imageView;

    public ZoomOutListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        imageView.setScaleX(imageView.getScaleX() / 1.25f);
        imageView.setScaleY(imageView.getScaleY() / 1.25f);
    }
}
