package com.zennoria.ugirls.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos. It remembers the last disallow-intercept request; while more
 * than one pointer is down and intercept is disallowed, intercept is allowed again for that event
 * and the request is restored afterwards.
 */
public class MultiTouchViewPager extends ViewPager {
    private boolean disallowIntercept = false;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Remembered so that dispatchTouchEvent can put the child's request back after a
        // multi-touch event.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean multiTouch = disallowIntercept && ev.getPointerCount() > 1;
        if (multiTouch) {
            // This calls super, so the remembered flag stays true. With two or more pointers the
            // pager may intercept this one event, for example a pinch, and a one-finger drag stays
            // with the child.
            super.requestDisallowInterceptTouchEvent(false);
        }
        // The result is kept so the request can be restored before returning.
        boolean handled = super.dispatchTouchEvent(ev);
        if (multiTouch) {
            super.requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }
}
