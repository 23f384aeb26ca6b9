/*
 * Drives the choose-pattern screen's stages from drawing events: a first drawing is checked for
 * length and kept, and a second is compared with it. Starting or clearing a drawing cancels the
 * queued grid clear. Clearing also resets the header, empties the detail text and disables both
 * buttons.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import java.util.ArrayList;
import java.util.List;

import com.rallalia.launcher.marshmallow.R;

final class ChoosePatternCallback implements OnPatternListener {
    ChoosePatternCallback(ChooseLockPattern activity) {
        this.activity = activity;
    }

    final ChooseLockPattern activity;

    @Override
    public final void onPatternCleared() {
        activity.patternView.removeCallbacks(activity.clearPatternRunnable);
        activity.headerText.setText(R.string.lockpattern_recording_intro_header);
        activity.detailText.setText("");
        activity.leftButton.setEnabled(false);
        activity.rightButton.setEnabled(false);
    }

    @Override
    public final void onPatternStarted() {
        activity.patternView.removeCallbacks(activity.clearPatternRunnable);
    }

    @Override
    public final void onPatternDetected(List pattern) {
        // Confirm stages compare against the kept choice, entry stages check length, and any other
        // stage throws.
        if(activity.stage != Stage.NeedToConfirm && activity.stage != Stage.ConfirmWrong) {
            if(activity.stage == Stage.Introduction || activity.stage == Stage.ChoiceTooShort) {
                // Fewer than four cells is too short: a 3-cell drawing goes to ChoiceTooShort,
                // while a 4-cell one is kept and moves to FirstChoiceValid.
                if(pattern.size() < 4) {
                    activity.updateStage(Stage.ChoiceTooShort);
                } else {
                    // Copied, so the kept choice is a separate list from the one handed in.
                    activity.chosenPattern = new ArrayList(pattern);
                    activity.updateStage(Stage.FirstChoiceValid);
                }

                return;
            }

            throw new IllegalStateException("Unexpected stage " + activity.stage + " when " + "entering the pattern.");
        } else if(activity.chosenPattern == null) {
            throw new IllegalStateException("null chosen pattern in stage \'need to confirm");
        } else {
            // List equality is order-sensitive, so a drawing that visits the kept cells in another
            // order goes to ConfirmWrong.
            if(activity.chosenPattern.equals(pattern)) {
                activity.updateStage(Stage.ChoiceConfirmed);
            } else {
                activity.updateStage(Stage.ConfirmWrong);
            }

        }
    }
}
