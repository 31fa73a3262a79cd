/*
 * A ViewPager that builds a tap gesture detector in its constructor and hands it to a
 * GestureTouchListener set as the view's touch listener. Confirmed single taps reach
 * TapGestureListener, which marks them handled.
 */
package com.CalbeRio.wallpaper.wall4k.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import touch.GestureTouchListener;

public class ClickableViewPager extends ViewPager {
    public ClickableViewPager(final Context context, AttributeSet attrs) {
        super(context, attrs);

        final GestureDetector tapGestureDetector =  new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new GestureTouchListener(tapGestureDetector));
    }
    public void setOnItemClickListener (ItemClickListener listener){
    }
    public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent ev) {
            // Returning true reports the confirmed single tap as consumed, and nothing else
            // happens on a tap.
            return true;
        }
    }

    public  interface ItemClickListener {
        void onItemClick();
    }
}
