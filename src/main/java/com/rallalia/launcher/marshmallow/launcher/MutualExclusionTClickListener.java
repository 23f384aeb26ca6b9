/*
 * Mirror of the other exclusion listener. A checked secondExclusivePref is recorded with 3102 and
 * unchecked; otherwise the off callback runs only if firstExclusivePref is unchecked as well.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class MutualExclusionTClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    MutualExclusionTClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        if (this.settings.secondExclusivePref.isChecked()) {
            settings.recordClickSome(3102);
            this.settings.secondExclusivePref.setChecked(false);
            // Returning early skips the both-off check for this click.
            return false;
        }
        if (!this.settings.firstExclusivePref.isChecked()) {
            this.settings.onExclusiveOptionsOff(settings);
        }
        return false;
    }
}
