/*
 * Receives pattern events from the pattern view of a LockPatternContainer. It turns each finished
 * pattern into an unlock result by comparing the pattern's string form with the saved pattern.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import com.rallalia.launcher.marshmallow.launcher.locker.ChooseLockPattern;
import com.rallalia.launcher.marshmallow.launcher.locker.DisplayMode;
import com.rallalia.launcher.marshmallow.launcher.locker.OnPatternListener;

import java.util.List;

final class PatternListener implements OnPatternListener {
    final LockPatternContainer view;

    private PatternListener(LockPatternContainer lockPatternContainer) {
        view = lockPatternContainer;
    }

	PatternListener(LockPatternContainer lockPatternContainer, byte b) {
		this(lockPatternContainer);
	}

    @Override
    public final void onPatternStarted() {
    }

    @Override
    public final void onPatternDetected(List pattern) {
        // On a match, the view is cleared and re-enabled before onSuccess is called. On a
        // mismatch, the pattern stays drawn in the Wrong display mode and onFailure is called.
        if (ChooseLockPattern.patternToString(pattern).equals(view.savedPattern)) {
            view.resetPattern();
            view.callback.onSuccess();
        } else {
            view.patternView.setDisplayMode(DisplayMode.Wrong);
            view.callback.onFailure();
        }
    }

    @Override
    public final void onPatternCleared() {
        // Once the pattern is cleared, any pending clear task is cancelled.
        view.patternView.removeCallbacks(view.redrawTask);
    }
}
