/*
 * Drives the circle's sweep from a float animation: each frame sets the sweep angle, and the
 * animator is cancelled once a frame lands exactly on the target angle.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.animation.ValueAnimator;

final class CircleAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    final ClearAdCircle owner;

    CircleAnimationListener(ClearAdCircle clearadcircle) {
        super();
        owner = clearadcircle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
        owner.setSweepAngle(f);
        if (f == owner.targetAngle)
            owner.sweepAnimator.cancel();
    }
}
