/*
 * Binds the reloaded app list to the drawer's active callbacks, then logs how many apps were bound
 * and how long the reload took since startTime.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.SystemClock;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;

import java.util.ArrayList;

final class DrawerReloadTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final ArrayList apps;
    private final long startTime;

    public final void run() {
        SystemClock.uptimeMillis();
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            // Both events are logged only after a bind, so a reload with stale callbacks records
            // nothing.
            cb.bindAllApps(apps);
            EventLogger.logEventWithType(loader.context,
                    "drawer_reload_app_num_para",
                    String.valueOf(apps.size()));
            // Time is in tenths of a second: 4,780 ms elapsed logs 47.
            EventLogger.logEventWithType(loader.context,
                    "drawer_reload_time_para_2",
                    String.valueOf((SystemClock.uptimeMillis() -
                                    startTime) / 100L));
        }

    }

    DrawerReloadTask(LauncherModelLoader loader, AppsListCallbacks cb, ArrayList apps, long startTime) {
        this.loader = loader;
        callbacks = cb;
        this.apps = apps;
        this.startTime = startTime;
    }

}
