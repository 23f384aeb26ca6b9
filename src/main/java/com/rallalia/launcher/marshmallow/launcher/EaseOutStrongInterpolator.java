/*
 * Time curve built from two stages: each input goes through a ReverseInterpolator, and that result
 * then goes through a strong decelerator with factor 3.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

final class EaseOutStrongInterpolator implements TimeInterpolator
{
    private final ReverseInterpolator curve;
    private final DecelerateInterpolator decelerator;
    
    public EaseOutStrongInterpolator() {
        this.curve = new ReverseInterpolator();
        this.decelerator = new DecelerateInterpolator(3.0f);
    }
    
    @Override
    public final float getInterpolation(float n) {
        // The order matters: the decelerator shapes the reversed value, not the raw input.
        return this.decelerator.getInterpolation(this.curve.getInterpolation(n));
    }
}
