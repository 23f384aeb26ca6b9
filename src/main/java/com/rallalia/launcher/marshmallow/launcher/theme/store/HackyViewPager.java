/*
 * ViewPager that catches an IllegalArgumentException thrown by the base touch interception, prints
 * it, and reports the event as not intercepted.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public HackyViewPager(Context paramContext) {
        super(paramContext);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This stays false when the base call throws, so the pager leaves that event to its
        // children.
        boolean onTouchReturn = false;
        try {
            onTouchReturn = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return onTouchReturn;
        }
        return onTouchReturn;
    }


}
