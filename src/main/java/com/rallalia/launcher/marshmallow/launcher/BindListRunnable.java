package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

/**
 * Passes the stored list to Launcher.bindAppsChanged when the runnable executes.
 */
final class BindListRunnable implements Runnable {
    final Launcher launcher;
    private final ArrayList list;

    BindListRunnable(Launcher launcher, ArrayList list) {
        this.launcher = launcher;
        this.list = list;
    }

    @Override
    public final void run() {
        this.launcher.bindAppsChanged(this.list);
    }
}
