package com.rallalia.launcher.marshmallow.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Fires the view's long click when a press lasts the long-press timeout without being cancelled.
 */
public final class LongPressHelper {
    private final View view;
    private boolean performedLongPress;
    private final Runnable checkForLongPress = new Runnable() {
        public void run() {
            if (view.getParent() != null && view.hasWindowFocus() && !performedLongPress && view.performLongClick()) {
                view.setPressed(false);
                performedLongPress = true;
            }
        }
    };

    public LongPressHelper(View view) {
        this.view = view;
    }

    public final void postCheckForLongPress() {
        performedLongPress = false;
        view.postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public final void cancelLongPress() {
        performedLongPress = false;
        view.removeCallbacks(checkForLongPress);
    }

    /**
     * For the view group's onInterceptTouchEvent: a down starts the wait, and after a long press
     * has fired the rest of the gesture is intercepted so children do not also handle it.
     */
    public final boolean interceptTouchEvent(MotionEvent event) {
        if (performedLongPress) {
            cancelLongPress();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            postCheckForLongPress();
        } else {
            endTouch(event);
        }
        return false;
    }

    /** A lift, or a touch called off, ends the wait. */
    public final void endTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            cancelLongPress();
        }
    }
}
