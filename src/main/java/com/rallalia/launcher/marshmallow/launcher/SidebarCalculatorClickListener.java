package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Same flow as the clock listener, but for the calculator entry of the sidebar.
 */
final class SidebarCalculatorClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    SidebarCalculatorClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        // Passes in the stored value under "pref_sidebar_calculator". The picker only opens
        // here; onResume reads the summaries again after the pick.
        LauncherSetting.editSidebarItem(this.launcherSetting, SettingsPrefs.getString(this.launcherSetting, "pref_sidebar_calculator"), "pref_sidebar_calculator");
        LauncherSetting.updateSidebarItems(this.launcherSetting);
        return false;
    }
}
