/*
 * Notes the click and opens the second refresh dialog through
 * LauncherSetting.showSecondRefreshDialog, passing the settings activity twice. It returns false,
 * so default click handling proceeds.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class SecondRefreshClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    SecondRefreshClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.notePreferenceClick();
        LauncherSetting.showSecondRefreshDialog(this.launcherSetting, this.launcherSetting);
        return false;
    }
}
