/*
 * Handles the pair of exclusive options. If firstExclusivePref is checked, it records 3101 and
 * unchecks it. Otherwise, when secondExclusivePref is unchecked too, it reports both options off.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class MutualExclusionSClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    MutualExclusionSClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        if (this.settings.firstExclusivePref.isChecked()) {
            settings.recordClickSome(3101);
            this.settings.firstExclusivePref.setChecked(false);
            return false;
        }
        // The off callback therefore fires only when both boxes end up unchecked.
        if (!this.settings.secondExclusivePref.isChecked()) {
            this.settings.onExclusiveOptionsOff(settings);
        }
        return false;
    }
}
