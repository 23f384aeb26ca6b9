/*
 * Picks a sidebar panel color when the sidebar screen mode changes, comparing the incoming mode
 * with the stored one before writing anything.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ColorChangeListener2 implements Preference.OnPreferenceChangeListener {

    final LauncherSetting settings;

    ColorChangeListener2(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LauncherSetting.onAnyPreferenceClick();
        String oldColorValue = newValue.toString();
        String prefValue = SettingsPrefs.getSidebarScreenMode(this.settings);
        // Only a real change writes a color, and oldColorValue holds the new value. For example, a
        // stored "not full screen" and a new "full screen" differ, and since the new value is not
        // "not full screen" the action bar color is written.
        if (!TextUtils.equals(oldColorValue, prefValue)) {
            if (TextUtils.equals(oldColorValue, "not full screen")) {
                SettingsPrefs.setSidebarPanelColor(this.settings, this.settings.getResources().getColor(
                        R.color.status_bar_background_color));
            } else {
                SettingsPrefs.setSidebarPanelColor(this.settings, this.settings.getResources().getColor(
                        R.color.action_bar_background_color));
            }
        }
        // Returning true lets the new mode be stored, whether or not a color was written.
        return true;
    }
}
