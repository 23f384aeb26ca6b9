package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of the charging screen: it follows a sideways drag, and a drag past a third of its width
 * closes the screen through the ScreenCloseListener; a shorter one springs back.
 */
public final class SlideLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private ScreenCloseListener closeListener;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setCloseListener(ScreenCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getRawX();
        }
        followSecondFinger(event);
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawX() - this.downX) > this.touchSlop;
    }

    /**
     * The first finger lifted: the finger left carries the slide on from where it is.
     */
    private void followSecondFinger(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) {
            this.downX += event.getX(1) - event.getX(0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getActionIndex() == 0) {
            // a finger put down after the first lifted takes its index (0): the slide goes on from it
            this.downX += event.getX(0) - event.getX(1);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - this.downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                followSecondFinger(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTranslationX(0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f && this.closeListener != null) {
                    this.closeListener.closeScreen();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
