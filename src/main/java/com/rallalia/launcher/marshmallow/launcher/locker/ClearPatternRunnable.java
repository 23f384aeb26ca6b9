/*
 * Clears the choose-pattern screen's grid when run; ChoosePatternCallback removes it from the
 * view's queue whenever a drawing starts or is cleared.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

final class ClearPatternRunnable implements Runnable {
    ClearPatternRunnable(ChooseLockPattern activity) {
        this.activity = activity;
    }

    final ChooseLockPattern activity;

    @Override
    public final void run() {
        this.activity.patternView.clearPattern();
    }
}
