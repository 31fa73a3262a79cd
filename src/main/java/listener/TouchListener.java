/*
 * A small touch state machine over one ImageView. DOWN takes a snapshot of the matrix and starts
 * DRAG. A second finger more than 10 px from the first switches to ZOOM. MOVE rebuilds the matrix
 * from the snapshot. Lifting any finger ends the gesture. Every event ends by pushing the matrix
 * to the view and consuming the event.
 */
package listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * PinchZoom's touch handling through the image matrix: one finger drags the image, two fingers
 * scale it about their midpoint.
 */
public class TouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    /**
     * Each MOVE starts again from this snapshot, so offsets and scales do not pile up from one
     * event to the next.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startSpacing;
    private int mode = NONE;

    public TouchListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch takes over the image's fitted placement.
                if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                // Fingers 10 px apart or closer are ignored, which keeps the later division from
                // using a near-zero starting spacing.
                if (startSpacing > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the down point: a finger moving from (100,100)
                    // to (130,90) shifts the image 30 right and 10 up.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    // A spacing of 300 after a start of 200 gives 1.5, scaling the snapshot one
                    // and a half times about the midpoint.
                    float scale = spacing(event) / startSpacing;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // After a pinch, the finger still down does nothing until every finger lifts and a
                // new DOWN arrives.
                mode = NONE;
                break;
        }
        imageView.setImageMatrix(matrix);
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
