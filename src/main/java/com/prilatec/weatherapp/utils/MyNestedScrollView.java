/*
 * Scroll view that takes over a gesture from its children once the finger drifts sideways. It
 * records the raw down position and, on a move, intercepts when the horizontal distance exceeds
 * one pixel; all other events go through the normal NestedScrollView logic.
 */
package com.prilatec.weatherapp.utils;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyNestedScrollView extends NestedScrollView {

    private int downX;
    private int downY;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getRawX();
                    downY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Horizontal movement is taken over by this view
                    int moveX = (int) ev.getRawX();
                    // For example, a down at x 100 followed by a move to x 102 gives a distance of
                    // 2, so the move is intercepted.
                    if (Math.abs(moveX - downX) > 1) {
                        return true;
                    }
            }

            return super.onInterceptTouchEvent(ev);

    }
}
