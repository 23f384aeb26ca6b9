/*
 * Drops a TimedAnimation's tag once its animator ends at exactly zero, as a finished fade-out
 * would. CellAnimationUpdateListener cancels itself whenever that tag is null, so clearing it here
 * stops every update listener tied to the same animation.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

final class CellAnimationEndListener extends AnimatorListenerAdapter {
    final CellLayout layout;
    private final TimedAnimation animation;

    CellAnimationEndListener(CellLayout cellLayout, TimedAnimation timedAnimation) {
        this.layout = cellLayout;
        this.animation = timedAnimation;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Only an end value of 0 clears the tag; an animator ending at 1 keeps it.
        if (((Float) ((ValueAnimator) animator).getAnimatedValue()).floatValue() == 0.0f) {
            this.animation.setTag(null);
        }
    }
}
