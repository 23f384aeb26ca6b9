/*
 * Opens the folder grid dialog after the shared click hook. The settings screen fills both
 * parameters of the static method.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class PrefClickDelegateThirteen implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    PrefClickDelegateThirteen(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.showFolderGridDialog(this.settings, this.settings);
        // Returning false lets default click handling continue.
        return false;
    }
}
