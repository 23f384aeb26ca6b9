/*
 * Handles clicks on a checkbox preference. After noting the click, it stores false through
 * SettingsPrefs.setLinkedChecked whenever the checkbox now reads as checked.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.Settings2.SettingsPrefs;

final class CheckBoxClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;
    private final CheckBoxPreference checkBoxPreference;

    CheckBoxClickListener(LauncherSetting launcherSetting, CheckBoxPreference checkBoxPreference) {
        this.launcherSetting = launcherSetting;
        this.checkBoxPreference = checkBoxPreference;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.notePreferenceClick();
        // Preference.performClick toggles the checkbox before it calls this listener, so isChecked
        // already holds the new state.
        if (this.checkBoxPreference.isChecked()) {
            SettingsPrefs.setLinkedChecked(this.launcherSetting, false);
        }
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }
}
