/*
 * Handles a click by running only the shared onAnyPreferenceClick hook and then returning false,
 * so the preference's default handling still runs afterwards.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class DefaultClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    DefaultClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        return false;
    }
}
