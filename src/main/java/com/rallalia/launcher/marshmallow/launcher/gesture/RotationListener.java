package com.rallalia.launcher.marshmallow.launcher.gesture;

/**
 * Hears a RotationDetector: the start of a two-finger turn (true goes on following it) and its
 * end; only while isEnabled does a turn start.
 */
public abstract class RotationListener {

    public abstract boolean isEnabled();

    public boolean onRotateBegin(RotationDetector detector) {
        return true;
    }

    public void onRotateEnd(RotationDetector detector) {
    }
}
