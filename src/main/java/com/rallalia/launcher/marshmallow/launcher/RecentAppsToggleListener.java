/*
 * Click handler that flips the stored recent-and-new-apps setting, mirrors the new value on the
 * activity's checkbox and flags the launcher settings as changed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class RecentAppsToggleListener implements View.OnClickListener {
    final EnableRencetAndNewInstalledApps activity;

    RecentAppsToggleListener(EnableRencetAndNewInstalledApps eneenableRencetAndNewInstalledApps) {
        activity = eneenableRencetAndNewInstalledApps;
    }

    public final void onClick(View v) {
        LauncherSetting.setSettingsChanged(true);
        // The stored value, not the checkbox state, drives the flip: stored true leaves the
        // checkbox unchecked and stores false.
        boolean value = SettingsPrefs.isRecentAndNewAppsEnabled(activity.getApplicationContext());
        activity.checkBox.setChecked(!value);
        SettingsPrefs.setRecentAndNewAppsEnabled(activity.getApplicationContext(), !value);
    }
}
