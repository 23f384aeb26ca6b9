/*
 * On click, stores the exit flag as true through SettingsPrefs and then finishes the settings
 * activity.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ExitClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    ExitClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        // The flag is written before finish(), so it is already stored when the activity closes.
        SettingsPrefs.setExitFlag(this.launcherSetting, true);
        this.launcherSetting.finish();
        return false;
    }
}
