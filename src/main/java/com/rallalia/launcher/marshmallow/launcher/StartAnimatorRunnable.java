/*
 * Runnable that starts the stored animator set only when it is still the launcher's current,
 * non-null state animation, so a replaced set is never started here.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;

final class StartAnimatorRunnable implements Runnable {
    final Launcher launcher;
    private final AnimatorSet set;

    StartAnimatorRunnable(Launcher launcher, AnimatorSet set) {
        this.launcher = launcher;
        this.set = set;
    }

    @Override
    public final void run() {
        if (this.launcher.stateAnimation == this.set && this.launcher.stateAnimation != null) {
            this.launcher.stateAnimation.start();
        }
    }
}
