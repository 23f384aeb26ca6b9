package com.rallalia.launcher.marshmallow.launcher.util;

import android.os.Build;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

/**
 * Posted by expandNotificationsDelayed; it expands the status bar through the hidden expand method
 * of StatusBarManager.
 */
final class StatusBarExpandRunnable implements Runnable {

    private final Launcher launcher;

    StatusBarExpandRunnable(Launcher context) {
        launcher = context;
    }

    @Override
    public final void run() {
        Object statusBarService = launcher.getSystemService("statusbar");
        try {
            Class<?> statusbarManager = Class.forName
                    ("android.app.StatusBarManager");
            // Does nothing when the service is missing; any reflection failure is only logged.
            if (statusBarService != null) {
                launcher.systemUiFlags = 1008;
                statusbarManager.getDeclaredMethod(Build.VERSION.SDK_INT >= 17
                        ? "expandNotificationsPanel" : "expand").
                        invoke(statusBarService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
