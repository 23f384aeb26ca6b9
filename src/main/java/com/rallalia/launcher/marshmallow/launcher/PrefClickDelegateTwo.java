/*
 * Runs the shared click hook, then passes the settings screen and the clicked preference to
 * handlePreferenceClick.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class PrefClickDelegateTwo implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    PrefClickDelegateTwo(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.handlePreferenceClick(this.settings, pref);
        // Returning false means the click is not consumed here.
        return false;
    }
}
