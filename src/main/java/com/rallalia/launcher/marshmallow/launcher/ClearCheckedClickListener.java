/*
 * Treats clearCheckedPref as a one-shot trigger: when the box is found checked, it runs the shared
 * checked-pref handler on it and then unchecks it at once.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class ClearCheckedClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    ClearCheckedClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onPrefClicked();
        if (this.settings.clearCheckedPref.isChecked()) {
            LauncherSetting.handleCheckedPref(this.settings, this.settings.clearCheckedPref);
            // Unchecking right after the handler runs means the box never stays on between clicks.
            this.settings.clearCheckedPref.setChecked(false);
        }
        return false;
    }
}
