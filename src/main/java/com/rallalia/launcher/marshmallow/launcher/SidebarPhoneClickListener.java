package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Handles clicks on the sidebar phone preference.
 */
final class SidebarPhoneClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    SidebarPhoneClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        // The same key must be used both for the stored-value lookup and for the edit.
        LauncherSetting.editSidebarItem(this.settings, SettingsPrefs.getString(this.settings,
                "pref_sidebar_phone"), "pref_sidebar_phone");
        // The picker only opens here; onResume reads the summaries again after the pick.
        LauncherSetting.updateSidebarItems(this.settings);
        return false;
    }
}
