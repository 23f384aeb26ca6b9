package com.rallalia.launcher.marshmallow.launcher;

import android.view.animation.Interpolator;

/**
 * Eases a page snap out and overshoots a little before settling; the overshoot shrinks the more
 * pages are travelled, and disableSettle turns it off.
 */
final class ScrollInterpolator implements Interpolator {
    private static final float DEFAULT_TENSION = 1.3f;
    private float tension = DEFAULT_TENSION;

    final void setDistance(int distance) {
        tension = distance > 0 ? DEFAULT_TENSION / distance : DEFAULT_TENSION;
    }

    final void disableSettle() {
        tension = 0f;
    }

    @Override
    public final float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
