/*
 * Broadcast receiver that asks the launcher to refresh its configuration on every broadcast it
 * gets, ignoring the intent's action and extras.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConfigChangeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    private ConfigChangeReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * The byte argument is not read; this constructor only delegates to the private one.
     */
    ConfigChangeReceiver(Launcher launcher, byte b) {
        this(launcher);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.launcher.refreshConfiguration();
    }
}
