/*
 * Runnable that wipes the drawn pattern from the container's pattern view. PatternListener cancels
 * any pending run when the pattern is cleared.
 */
package com.rallalia.launcher.marshmallow.kidzone;

final class PatternClearTask implements Runnable {
    final LockPatternContainer view;

    PatternClearTask(LockPatternContainer lockPatternContainer) {
        view = lockPatternContainer;
    }

    @Override
    public final void run() {
        view.patternView.clearPattern();
    }
}
