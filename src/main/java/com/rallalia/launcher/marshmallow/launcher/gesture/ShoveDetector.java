package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.view.MotionEvent;

/**
 * Follows two fingers moving up or down together: the height of the point between them, in
 * pixels from the top, when the second finger came down and now. The move ends when a finger
 * lifts.
 */
public class ShoveDetector {
    private final ShoveListener listener;
    private boolean inProgress;
    private float startPosition;
    private float currentPosition;

    public ShoveDetector(ShoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() == 2 && listener.isEnabled()) {
                    startPosition = position(event);
                    currentPosition = startPosition;
                    inProgress = listener.onShoveBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    currentPosition = position(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    if (event.getPointerCount() >= 2) {
                        currentPosition = position(event);
                    }
                    inProgress = false;
                    listener.onShoveEnd(this);
                }
                break;
        }
        return inProgress;
    }

    private static float position(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2f;
    }

    public float getStartPosition() {
        return startPosition;
    }

    public float getCurrentPosition() {
        return currentPosition;
    }
}
