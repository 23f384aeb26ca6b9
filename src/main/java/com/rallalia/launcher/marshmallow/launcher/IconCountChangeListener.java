/*
 * Reacts to a change in a numeric list preference. When the new value is 7 or more, it stores "0"
 * through SettingsPrefs.putLinkedOption, and it always accepts the change.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.Settings2.SettingsPrefs;

final class IconCountChangeListener implements Preference.OnPreferenceChangeListener {
    final LauncherSetting launcherSetting;

    IconCountChangeListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        LauncherSetting.notePreferenceChange();
        // newValue arrives as a String: "7" resets the linked option, while "6" leaves it alone.
        if (Integer.parseInt((String) newValue) >= 7) {
            SettingsPrefs.putLinkedOption(this.launcherSetting, "0");
        }
        return true;
    }
}
