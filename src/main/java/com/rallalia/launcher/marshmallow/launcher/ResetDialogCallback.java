package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.galtanix.lock.LockScreenManager;
import com.galtanix.model.ChargingPrefs;
import com.rallalia.launcher.marshmallow.kidzone.KidZoneService;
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
        // the grid's icon size is built from them: the icon and label preview opened next shows it
        LauncherApp.getInstance().getGridProvider().invalidate();
        // the charging screen's switch, kept apart by the charging library, is on again too
        if (!ChargingPrefs.isLockEnabled(launcherSetting)) {
            ChargingPrefs.setLockEnabled(launcherSetting, true);
            LockScreenManager.getInstance(launcherSetting.getApplicationContext()).registerScreenReceiver();
        }
        // a running kid zone allows its emptied list at once, as after a pick of its apps
        KidZoneService.reloadAllowedIfRunning(launcherSetting);
        launcherSetting.restart(launcherSetting);
    }
}
