/*
 * Per-frame listener that feeds one minus the animator's value to Launcher.stepTransition for two
 * views, so the pair runs opposite to the animation.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;
import android.view.View;

final class InverseAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Launcher launcher;
    private final View view;
    private final View secondView;

    InverseAlphaUpdateListener(Launcher launcher, View view, View secondView) {
        this.launcher = launcher;
        this.view = view;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // For example, an animated value of 0.25 gives 0.75. The value must be a Float, or the
        // cast throws.
        float value = 1.0f - ((Float) animation.getAnimatedValue()).floatValue();
        Launcher.stepTransition(this.view, value);
        Launcher.stepTransition(this.secondView, value);
    }
}
