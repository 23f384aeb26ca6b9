/*
 * Opens the theme store after the shared click hook. prepareThemeStore runs on the settings screen
 * first, and the store starts with null as its second argument.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity;

final class StoreClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    StoreClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        this.settings.prepareThemeStore();
        LOStoreTabHostActivity.start(this.settings, null);
        return false;
    }
}
