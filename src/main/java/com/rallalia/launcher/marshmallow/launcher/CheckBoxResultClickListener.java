/*
 * Keeps the two checkboxes held by the settings activity from both being on. When
 * exclusiveCheckBox is checked at click time, the other box is unchecked, and
 * LauncherSetting.confirmCheckBox supplies the result.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class CheckBoxResultClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    CheckBoxResultClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.notePreferenceClick();
        if (this.launcherSetting.exclusiveCheckBox.isChecked()) {
            // The other box may be missing, so it is touched only when it is non-null.
            if (this.launcherSetting.otherExclusiveCheckBox != null) {
                this.launcherSetting.otherExclusiveCheckBox.setChecked(false);
                this.launcherSetting.otherExclusiveCheckBox.shouldCommit();
            }
            // The result comes from confirmCheckBox; an unchecked box falls through and returns
            // false.
            return LauncherSetting.confirmCheckBox((Context) this.launcherSetting, (CheckBoxPreference) this.launcherSetting.exclusiveCheckBox);
        }
        return false;
    }
}
