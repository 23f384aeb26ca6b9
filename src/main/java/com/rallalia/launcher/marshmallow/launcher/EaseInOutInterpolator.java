/*
 * Maps time to a curve that climbs linearly to 1 by t=0.05, holds 1 until t=0.3, then falls
 * linearly to 0 at t=1.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.TimeInterpolator;

final class EaseInOutInterpolator implements TimeInterpolator {
    EaseInOutInterpolator() {
    }

    public final float getInterpolation(float t) {
        // At t=0.65 the last branch gives 0.35/0.7 = 0.5.
        return ((double) t) < 0.05d ? t / ((float) 0.05d) : ((double) t) < 0.3d ? 1.0f : (1.0f - t) / ((float) 0.7d);
    }
}
