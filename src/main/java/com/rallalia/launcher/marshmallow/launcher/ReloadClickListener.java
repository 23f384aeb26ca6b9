/*
 * After noting the click, asks LauncherSetting.reload to act on the settings activity. It then
 * returns false, so the preference's default click handling still runs.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class ReloadClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    ReloadClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.notePreferenceClick();
        LauncherSetting launcherSetting = this.launcherSetting;
        LauncherSetting.reload(this.launcherSetting);
        return false;
    }
}
