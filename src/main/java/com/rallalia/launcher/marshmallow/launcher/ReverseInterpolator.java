package com.rallalia.launcher.marshmallow.launcher;

import android.animation.TimeInterpolator;

/**
 * Mirrors CurveInterpolator(0.35) through the point (0.5, 0.5): the output is 1 - curve(1 - f), so
 * f = 0.25 returns 1 - curve(0.75).
 */
final class ReverseInterpolator implements TimeInterpolator {

    private CurveInterpolator interpolator;

    public ReverseInterpolator()
    {
        interpolator = new CurveInterpolator(0.35F);
    }

    @Override
    public final float getInterpolation(float f)
    {
        return 1.0F - interpolator.getInterpolation(1.0F - f);
    }
}
