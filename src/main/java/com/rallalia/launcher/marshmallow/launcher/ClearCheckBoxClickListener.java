/*
 * Clears exclusiveCheckBox when otherExclusiveCheckBox is checked at click time, after noting the
 * click. It does nothing while exclusiveCheckBox is null, and the click is always left unconsumed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class ClearCheckBoxClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    ClearCheckBoxClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.notePreferenceClick();
        // The empty branch covers the case with no exclusive box, where there is nothing to clear.
        if (this.launcherSetting.exclusiveCheckBox == null) {
        } else if (this.launcherSetting.otherExclusiveCheckBox.isChecked()) {
            this.launcherSetting.exclusiveCheckBox.setChecked(false);
            this.launcherSetting.exclusiveCheckBox.shouldCommit();
        }
        return false;
    }
}
