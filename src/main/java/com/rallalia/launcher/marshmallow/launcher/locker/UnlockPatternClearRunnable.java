/*
 * Clears the unlock screen's grid; it is posted after a wrong try and called off when a new
 * drawing starts.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

final class UnlockPatternClearRunnable implements Runnable {
    UnlockPatternClearRunnable(UnlockPatternActivity activity) {
        this.activity = activity;
    }

    final UnlockPatternActivity activity;

    @Override
    public final void run() {
        this.activity.patternView.clearPattern();
    }
}
