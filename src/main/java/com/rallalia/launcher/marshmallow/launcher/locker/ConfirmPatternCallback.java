/*
 * Checks a drawn pattern against the stored private-box pattern by comparing their string forms.
 * If no pattern is saved or the strings differ, only the header text changes. A match in mode 2
 * opens the security and privacy settings and closes this screen, while a match in any other mode
 * does nothing.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import com.rallalia.launcher.marshmallow.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;

import java.util.List;

final class ConfirmPatternCallback implements OnPatternListener {
    ConfirmPatternCallback(ChooseLockPattern activity) {
        this.activity = activity;
    }

    final ChooseLockPattern activity;

    @Override
    public final void onPatternStarted() {
    }

    @Override
    public final void onPatternCleared() {
    }

    @Override
    public final void onPatternDetected(List pattern) {
        String savedPattern = PrivateBoxPatternStore.getSavedPattern(this.activity.getApplicationContext());
        if(savedPattern == null || !savedPattern.equals(ChooseLockPattern.patternToString(pattern))) {
            this.activity.headerText.setText(this.activity.getString(2131624847));
        } else {
            if (this.activity.mode == 2) {
                CommonSecurityAndPrivacyPrefActivity.launch(this.activity);
                this.activity.finish();
            }
        }

    }
}
