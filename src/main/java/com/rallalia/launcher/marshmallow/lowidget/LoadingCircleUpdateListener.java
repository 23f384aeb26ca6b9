/*
 * Feeds each animated value of the circle's animator into its progress, and cancels that animator
 * on the first frame whose value equals endValue exactly.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.animation.ValueAnimator;

final class LoadingCircleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    LoadingCircleUpdateListener(LoadingCircle c) {
        circle = c;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float r = ((Float)valueAnimator.getAnimatedValue()).floatValue();
        circle.setProgress(r);
        if(r == circle.endValue) {
            circle.animator.cancel();
        }
    }

    private final LoadingCircle circle;
}
