/*
 * Gentle ease-out in two stages. The input first goes through a CurveInterpolator with curvature
 * 0.13, then through a mild decelerator with factor 0.75.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

final class SoftCurveInterpolator implements TimeInterpolator
{
    private final DecelerateInterpolator decelerator;
    private final CurveInterpolator curve;
    
    @Override
    public final float getInterpolation(float n) {
        // At 0.5 the curve gives about 0.90. The decelerator then gives 1 - 0.103^1.5, about 0.97.
        // Inputs 0 and 1 stay 0 and 1.
        return this.decelerator.getInterpolation(this.curve.getInterpolation(n));
    }
    
    public SoftCurveInterpolator() {
        this.decelerator = new DecelerateInterpolator(0.75f);
        this.curve = new CurveInterpolator(0.13f);
    }
}
