/*
 * Chains animations: when the watched animation ends, it starts the AnimatorSet it was built with,
 * so one run leads straight into the next.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

final class AnimatorEndListener extends AnimatorListenerAdapter {

    final TagPulseAnimationRunnable parent;
    private final AnimatorSet animatorSet;

    AnimatorEndListener(TagPulseAnimationRunnable parent, AnimatorSet animatorSet) {
        this.parent = parent;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A null set simply ends the chain at this animation.
        if (animatorSet != null) {
            animatorSet.start();
        }
        super.onAnimationEnd(animator);
    }
}
