package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.view.MotionEvent;

/**
 * Follows two fingers turning on the screen: the angle of the line from the first finger to the
 * second, in degrees, growing clockwise, when the second finger came down and now. The turn ends
 * when a finger lifts.
 */
public class RotationDetector {
    private final RotationListener listener;
    private boolean inProgress;
    private float startAngle;
    private float currentAngle;
    private float lastAngle;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() == 2 && listener.isEnabled()) {
                    lastAngle = angle(event);
                    startAngle = lastAngle;
                    currentAngle = lastAngle;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    follow(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    if (event.getPointerCount() >= 2) {
                        follow(event);
                    }
                    inProgress = false;
                    listener.onRotateEnd(this);
                }
                break;
        }
        return inProgress;
    }

    /**
     * Adds the turn since the last event, the short way round, so a turn past 180 degrees goes on
     * counting.
     */
    private void follow(MotionEvent event) {
        float angle = angle(event);
        float delta = angle - lastAngle;
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        currentAngle += delta;
        lastAngle = angle;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }
}
