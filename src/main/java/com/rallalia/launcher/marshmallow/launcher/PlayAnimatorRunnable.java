/*
 * Runnable that, when run, adds all the stored animators to the set to play together and then
 * starts the set.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;

import java.util.Collection;

final class PlayAnimatorRunnable implements Runnable {
    private final Collection items;
    final Launcher launcher;
    private final AnimatorSet set;

    PlayAnimatorRunnable(Launcher launcher, AnimatorSet set, Collection items) {
        this.launcher = launcher;
        this.set = set;
        this.items = items;
    }

    @Override
    public final void run() {
        // playTogether is called at run time, so whatever the collection holds at that moment is
        // what plays.
        this.set.playTogether(this.items);
        this.set.start();
    }
}
