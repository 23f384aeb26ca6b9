/*
 * Sets the owning TimedAnimation's state back to 0 whenever the animator it listens to ends, which
 * includes being cancelled.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndListener extends AnimatorListenerAdapter {
    final TimedAnimation owner;

    AnimationEndListener(final TimedAnimation owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.owner.state = 0;
    }
}
