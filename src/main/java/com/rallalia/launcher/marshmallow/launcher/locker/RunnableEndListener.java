/*
 * Runs a given action when an animation ends; Android also delivers onAnimationEnd after a cancel,
 * so the action runs whether the animation finishes or is cancelled.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RunnableEndListener extends AnimatorListenerAdapter {
    RunnableEndListener(LockPatternView view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    private final Runnable endAction;
    final LockPatternView view;

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.endAction.run();
    }
}
