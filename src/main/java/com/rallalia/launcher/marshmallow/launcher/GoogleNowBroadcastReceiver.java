/*
 * Keeps the open settings screen in step with the sidebar. It ignores null intents and every
 * action but its own, copies the boolean extra into googleNowPref and, on enable, clears
 * googleNowConflictPref.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Syncs the Google Now preferences when the sidebar changes them.
 */
final class GoogleNowBroadcastReceiver extends BroadcastReceiver {

    final LauncherSetting settings;

    GoogleNowBroadcastReceiver(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!TextUtils.equals(intent.getAction(),
                "com.rallalia.launcher.marshmallow.LauncherSetting.ACTION_CHANGE_BY_SIDEBAR_GOOGLENOW")) {
            return;
        }
        // A missing extra reads as false, which unchecks the preference.
        boolean enabled = intent.getBooleanExtra("extra_boolean", false);
        // Either preference may be null, so each is touched only when present. setChecked does not
        // call change listeners, so no change handler fires from here.
        if (this.settings.googleNowPref != null) {
            this.settings.googleNowPref.setChecked(enabled);
        }
        if (enabled && this.settings.googleNowConflictPref != null) {
            this.settings.googleNowConflictPref.setChecked(false);
        }
    }
}
