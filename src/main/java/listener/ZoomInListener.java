/*
 * Scales the view itself, not its image matrix, on both axes, so repeated taps compound: 1.0, then
 * 1.25, then 1.5625.
 */
package listener;

import android.view.View;
import android.widget.ImageView;

/** PinchZoom's zoom-in button: makes the image a quarter larger. */
public class ZoomInListener implements View.OnClickListener {
    private final ImageView imageView;

    public ZoomInListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        imageView.setScaleX(imageView.getScaleX() * 1.25f);
        imageView.setScaleY(imageView.getScaleY() * 1.25f);
    }
}
