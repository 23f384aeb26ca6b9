package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.launcher.setting.Settings2.SettingsPrefs;

final class ColorChangeListener2 implements Preference.OnPreferenceChangeListener {

    final LauncherSetting settings;

    ColorChangeListener2(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LauncherSetting.onPrefChanged();
        // This holds the new screen mode value.
        String oldColorValue = newValue.toString();
        String prefValue = SettingsPrefs.getScreenMode(this.settings);
        // The bar color resets only when the mode actually changes, so reselecting the same mode
        // keeps the current color.
        if (!TextUtils.equals(oldColorValue, prefValue)) {
            // Not full screen uses the status bar color. Every other mode uses the action bar
            // color.
            if (TextUtils.equals(oldColorValue, "not full screen")) {
                SettingsPrefs.setBarColor(this.settings, this.settings.getResources().getColor(
                        R.color.status_bar_background_color));
            } else {
                SettingsPrefs.setBarColor(this.settings, this.settings.getResources().getColor(
                        R.color.action_bar_background_color));
            }
        }
        return true;
    }
}
