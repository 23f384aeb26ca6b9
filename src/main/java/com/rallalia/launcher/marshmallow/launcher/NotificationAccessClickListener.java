/*
 * Keeps notificationAccessPref in line with the accessibility service. Checking it prompts the
 * user to enable the service when it is off, and unchecking it disables the service, swallowing
 * any failure.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.accessibility.NotificationAccessibilityService;
import com.rallalia.launcher.marshmallow.launcher.util.AccessibilityUtil;

final class NotificationAccessClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    NotificationAccessClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        if (this.settings.notificationAccessPref.isChecked()) {
            // The service is looked up by its flattened component name: the package, a slash, then
            // the full class name.
            boolean isEnable = AccessibilityUtil.isServiceEnabled(this.settings,
                    "com.rallalia.launcher.marshmallow/com.rallalia.launcher.marshmallow.accessibility.NotificationAccessibilityService");
            if (!isEnable) {
                this.settings.promptEnableAccessibility(this.settings);
                // The box is reverted at once, so it stays checked only when the service is
                // already enabled.
                this.settings.notificationAccessPref.setChecked(false);
            }
        } else {
            try {
                NotificationAccessibilityService
                        .disableService(this.settings);
            } catch (Exception e) {
            }
        }
        return false;
    }
}
