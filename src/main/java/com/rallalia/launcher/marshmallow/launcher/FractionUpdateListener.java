package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

/**
 * Follows an animator running from 0 to 1: onUpdate gets what is left of the start and how far the
 * end has come (1 - value, value).
 */
abstract class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = ((Float) animation.getAnimatedValue()).floatValue();
        onUpdate(1f - fraction, fraction);
    }

    abstract void onUpdate(float start, float end);
}
