package com.rallalia.launcher.marshmallow.launcher.locker;

import android.widget.Toast;

import java.util.List;

import com.rallalia.launcher.marshmallow.R;

/**
 * Checks each finished drawing against the stored pattern: a match closes the prompt, a mismatch
 * shows the error and clears the grid for another try.
 */
final class UnlockPatternListener implements OnPatternListener {
    private UnlockPatternListener(UnlockPatternActivity activity) {
        this.activity = activity;
    }

    final UnlockPatternActivity activity;

    @Override
    public final void onPatternStarted() {
        // A new try keeps its dots: the clear queued after a wrong one is called off.
        this.activity.patternView.removeCallbacks(this.activity.clearPatternRunnable);
    }

    @Override
    public final void onPatternCleared() {
        this.activity.patternView.removeCallbacks(this.activity.clearPatternRunnable);
    }

    @Override
    public final void onPatternDetected(List pattern) {
        // Compared as strings, so a null stored pattern never matches.
        if(ChooseLockPattern.patternToString(pattern).equals(this.activity.savedPattern)) {
            this.activity.resetPattern();
            switch (this.activity.requestCode) {
                case 1101:
                    this.activity.setResult(-1);
                    break;
                case 1102:
                    this.activity.setResult(-1);
                    break;
                // Code 1103 launches the app and sets no result, since start opened it without
                // asking for one.
                case 1103:
                    this.activity.launchComponent();
                    break;
                case 1104:
                    this.activity.setResult(-1);
                    break;
                case 1105:
                case 1106:
                    this.activity.setResult(-1);
                    break;
                // Unknown codes match but set no result.
                default:

            }
            this.activity.finish();
        } else {
            this.activity.patternView.setDisplayMode(DisplayMode.Wrong);
            Toast.makeText(this.activity, this.activity.getString(R.string.lockpattern_wrong_pattern), Toast.LENGTH_LONG).show();
            this.activity.patternView.postDelayed(this.activity.clearPatternRunnable, 2000L);
        }
    }

    /**
     * The byte argument only selects this constructor.
     */
    UnlockPatternListener(UnlockPatternActivity activity, byte unused) {
        this(activity);
    }
}
