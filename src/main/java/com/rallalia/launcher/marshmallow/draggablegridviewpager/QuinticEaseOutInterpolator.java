/*
 * Quintic ease-out curve, (t - 1)^5 + 1: for example 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
    public final float getInterpolation(float f) {
        --f;
        return f * (f * f * f * f) + 1.0f;
    }
}
