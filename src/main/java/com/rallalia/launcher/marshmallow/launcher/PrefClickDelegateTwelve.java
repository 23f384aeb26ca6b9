/*
 * Opens the icon scale dialog after the shared click hook, passing the settings screen twice plus
 * its linkedPref field.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class PrefClickDelegateTwelve implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    PrefClickDelegateTwelve(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.showIconScaleDialog(this.settings, this.settings, this.settings.linkedPref);
        // Returning false leaves default click handling on.
        return false;
    }
}
