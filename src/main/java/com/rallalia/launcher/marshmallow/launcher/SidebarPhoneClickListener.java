package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.Settings2.SettingsPrefs;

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
        LauncherSetting.onPrefClicked();
        // The same key must be used both for the stored-value lookup and for the edit.
        LauncherSetting.editSidebarItem(this.settings, SettingsPrefs.getSidebarValue(this.settings,
                "pref_sidebar_phone"), "pref_sidebar_phone");
        // access$3300 runs only after the item has been edited.
        LauncherSetting.access$3300(this.settings);
        return false;
    }
}
