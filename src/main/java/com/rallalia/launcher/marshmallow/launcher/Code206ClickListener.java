/*
 * Passes request code 206 to LauncherSetting.startRequest on click. It skips the
 * onAnyPreferenceClick hook that the 201 listener calls first.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class Code206ClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    Code206ClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.startRequest(this.launcherSetting, 206);
        return false;
    }
}
