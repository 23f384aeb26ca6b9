/*
 * Time curve that rises fast and then flattens, scaled so that 0 maps to 0 and 1 maps to 1.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.TimeInterpolator;

final class CurveInterpolator implements TimeInterpolator
{
    private float curvature;
    
    @Override
    public final float getInterpolation(float n) {
        // With curvature 0.13, an input of 0.5 gives 0.794 / 0.885, about 0.90.
        return (1.0f - this.curvature / (this.curvature + n)) / (1.0f - this.curvature / (this.curvature + 1.0f));
    }
    
    public CurveInterpolator(float curvature) {
        this.curvature = curvature;
    }
}
