package touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds every touch of ClickableViewPager to its tap detector and leaves the touch unconsumed, so
 * the pager still pages.
 */
public class GestureTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public GestureTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
