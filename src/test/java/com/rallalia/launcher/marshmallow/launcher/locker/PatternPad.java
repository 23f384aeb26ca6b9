/*
 * Touch helpers that press, drag through and lift off the 3 by 3 pattern grid by dot number,
 * sending each event through the view's root so it reaches the grid the way a real touch would.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * A finger on the pattern grid's window: drags through the given dots (1 to 9, row by row) and lifts.
 */
public final class PatternPad {
    private PatternPad() {
    }

    /**
     * All events share one down time taken at the start; at least one dot is needed, since the
     * lift reads the last one.
     */
    public static void draw(LockPatternView view, int... dots) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, time, action, dots[i]);
        }
        // The finger lifts on the last dot's centre, which ends the drawing.
        touch(view, time, MotionEvent.ACTION_UP, dots[dots.length - 1]);
        // Runs the work the grid posted so that callers see the drawing's outcome at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(LockPatternView view, long time, int action, int dot) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of a dot's cell: dot 5 gives column (5 - 1) % 3 = 1 and row (5 - 1) / 3 = 1,
        // so on a 300 px wide grid x is its left edge plus 1.5 × 100 = 150; window coordinates are
        // used because the event enters at the root view.
        float x = at[0] + ((dot - 1) % 3 + 0.5F) * view.getWidth() / 3;
        float y = at[1] + ((dot - 1) / 3 + 0.5F) * view.getHeight() / 3;
        MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
        // The event is recycled once dispatched, so the views must not keep it.
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }
}
