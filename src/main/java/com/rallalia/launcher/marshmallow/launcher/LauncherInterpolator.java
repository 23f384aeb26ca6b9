package com.rallalia.launcher.marshmallow.launcher;

import android.animation.TimeInterpolator;

/**
 * Eases out with a strength in percent: 0 is linear, 100 a strong ease-out.
 */
public final class LauncherInterpolator implements TimeInterpolator {
    private final float factor;

    public LauncherInterpolator(int strength) {
        factor = 1F + strength / 50F;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (1.0 - Math.pow(1.0 - input, factor));
    }
}
