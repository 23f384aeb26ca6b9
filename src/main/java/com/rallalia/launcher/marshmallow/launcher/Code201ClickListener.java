/*
 * Sends a preference click to LauncherSetting.startRequest with code 201, after the shared
 * onAnyPreferenceClick hook has run.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class Code201ClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    Code201ClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.startRequest(this.launcherSetting, 201);
        // Returning false leaves the click unconsumed for the preference's own handling.
        return false;
    }
}
