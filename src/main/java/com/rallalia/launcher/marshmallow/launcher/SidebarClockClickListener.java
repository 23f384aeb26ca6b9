/*
 * On click, runs the onAnyPreferenceClick hook and passes the stored "pref_sidebar_clock" value
 * and its key to LauncherSetting.editSidebarItem. It then calls updateSidebarItems.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SidebarClockClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    SidebarClockClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        // The key appears twice: once to read the stored value, and once as its own argument to
        // editSidebarItem.
        LauncherSetting.editSidebarItem(this.launcherSetting, SettingsPrefs.getString(this.launcherSetting, "pref_sidebar_clock"), "pref_sidebar_clock");
        LauncherSetting.updateSidebarItems(this.launcherSetting);
        return false;
    }
}
