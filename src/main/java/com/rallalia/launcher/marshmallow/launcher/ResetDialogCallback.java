package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Clears all settings, then restarts.
 */
final class ResetDialogCallback extends k {
    final LauncherSetting launcherSetting;

    ResetDialogCallback(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final void a(f fVar) {
        super.a(fVar);
        // The reset must come before restart so the restarted screen reads the reset values.
        SettingsPrefs.resetAll(launcherSetting);
        launcherSetting.restart(launcherSetting);
    }
}
