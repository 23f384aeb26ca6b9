/*
 * On click, runs the shared onAnyPreferenceClick hook and then calls LauncherSetting.openRating
 * with the settings activity, leaving the click unconsumed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class ResetClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    ResetClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.openRating(this.launcherSetting);
        return false;
    }
}
