package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A list that keeps its last scroll step (dy, from RecyclerScrollListener): a finger put on it
 * while it still glides slowly stops it, and the touch goes to the item under the finger.
 */
public class BaseRecyclerView extends RecyclerView {
    int dy;
    private final float deltaThreshold;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deltaThreshold = getResources().getDisplayMetrics().density * 4;
        addOnScrollListener(new RecyclerScrollListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && Math.abs(dy) < deltaThreshold
                && getScrollState() != SCROLL_STATE_IDLE) {
            stopScroll();
        }
        return super.onInterceptTouchEvent(event);
    }
}
