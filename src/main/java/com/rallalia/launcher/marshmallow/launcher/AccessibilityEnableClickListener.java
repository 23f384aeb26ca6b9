/*
 * Click listener that first calls LauncherSetting.onPrefClicked and then, whenever
 * notificationServicePref is found unchecked, turns the notification accessibility service off. A
 * checked box needs no work here.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.accessibility.NotificationAccessibilityService;

final class AccessibilityEnableClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    AccessibilityEnableClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onPrefClicked();
        if (!this.settings.notificationServicePref.isChecked()) {
            // Any failure while disabling is swallowed, so the click still completes and returns
            // normally.
            try {
                NotificationAccessibilityService.disableService(this.settings);
            } catch (Exception e) {
            }
        }
        return false;
    }
}
