/*
 * Turns the notification toolbar on or off from a switch. It asks the launcher service in this
 * package to run operation 100 when checked or 101 when unchecked, stores the choice in settings,
 * then broadcasts that settings changed.
 */
package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.content.Intent;
import android.widget.CompoundButton;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ToolbarSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationToolbarMoreActivity activity;

    ToolbarSwitchListener(NotificationToolbarMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            this.activity.startService(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").setPackage(this.activity.getPackageName()).putExtra("extra_tools_notify_operation", 100));
        }
        else {
            this.activity.startService(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").setPackage(this.activity.getPackageName()).putExtra("extra_tools_notify_operation", 101));
        }

        // The setting is written before the broadcast below, so the stored value already matches
        // the switch by the time the broadcast goes out.
        SettingsPrefs.setNotificationToolbarEnabled(this.activity.getApplicationContext(), isChecked);
        this.activity.sendBroadcast(new Intent(NotificationToolbarMoreActivity.ACTION_SETTINGS_CHANGED));
    }
}
