/*
 * Opens the update-check screen from the settings activity when its preference is clicked.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.update.CheckUpdateActivity;

final class CheckUpdateClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    CheckUpdateClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        CheckUpdateActivity.start(this.launcherSetting);
        // Returning true marks the click as handled, so the preference runs no default action of
        // its own.
        return true;
    }
}
