package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

/**
 * Opens help page 205. Unlike most listeners here, it does not call onAnyPreferenceClick first.
 */
final class Code205ClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    Code205ClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.startRequest(this.launcherSetting, 205);
        return false;
    }
}
