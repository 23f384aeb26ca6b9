/*
 * Runs onAnyPreferenceClick and then hands the clicked preference and the settings screen to
 * handlePreferenceClick.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class PrefClickDelegateOne implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    PrefClickDelegateOne(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.handlePreferenceClick(this.settings, preference);
        // Returning false leaves the rest of the framework's click handling in place.
        return false;
    }
}
