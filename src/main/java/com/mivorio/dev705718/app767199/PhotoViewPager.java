/*
 * A ViewPager that lets an outside listener intercept touches. dispatchTouchEvent offers each
 * event to touchListener before any normal dispatch; a true result ends the event there.
 */
package com.mivorio.dev705718.app767199;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose touchListener, while set, gets each touch first and may consume it.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Package-private and set from outside; while it is null, the pager behaves as a plain
     * ViewPager.
     */
    View.OnTouchListener touchListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A true result stops the event before the pager or its children see it, so neither a
        // swipe nor a tap happens.
        if (touchListener != null && touchListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
