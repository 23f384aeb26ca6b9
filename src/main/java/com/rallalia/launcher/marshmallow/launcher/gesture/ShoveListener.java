package com.rallalia.launcher.marshmallow.launcher.gesture;

/**
 * Hears a ShoveDetector: the start of a two-finger move up or down (true goes on following it)
 * and its end; only while isEnabled does a move start.
 */
public abstract class ShoveListener {

    public abstract boolean isEnabled();

    public boolean onShoveBegin(ShoveDetector detector) {
        return true;
    }

    public void onShoveEnd(ShoveDetector detector) {
    }
}
