/*
 * Opens the sidebar-everywhere settings screen on click. Unlike the other preference click
 * listeners here, it calls no shared click hook first.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.pref.SidebarEverywherePrefActivity;

final class SidebarEverywhereClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    SidebarEverywhereClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SidebarEverywherePrefActivity.launch(this.settings);
        return false;
    }
}
