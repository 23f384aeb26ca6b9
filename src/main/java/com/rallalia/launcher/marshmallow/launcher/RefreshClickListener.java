/*
 * Notes the click and opens the refresh dialog through LauncherSetting.showRefreshDialog, passing
 * the settings activity as both arguments. The click stays unconsumed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class RefreshClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    RefreshClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.notePreferenceClick();
        LauncherSetting.showRefreshDialog(this.launcherSetting, this.launcherSetting);
        return false;
    }
}
