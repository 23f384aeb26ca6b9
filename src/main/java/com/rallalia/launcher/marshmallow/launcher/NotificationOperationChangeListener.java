/*
 * Forwards a toggle to the launcher's notification service. The new boolean picks operation code
 * 100 for true or 101 for false in the service intent.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

final class NotificationOperationChangeListener implements Preference.OnPreferenceChangeListener {

    final LauncherSetting settings;

    NotificationOperationChangeListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // setPackage confines the intent to this app, which later Android versions require before
        // a service can be started by action.
        Intent intent = new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION")
                .setPackage(this.settings.getPackageName());
        if ((Boolean) newValue) {
            intent.putExtra("extra_tools_notify_operation", 100);
        } else {
            intent.putExtra("extra_tools_notify_operation", 101);
        }
        this.settings.startService(intent);
        return true;
    }
}
