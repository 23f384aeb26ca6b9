/*
 * Runnable wrapper that calls refresh on the CPU monitor activity when it runs.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

final class RefreshRunnable implements Runnable {
    final CPUMonitorActivity activity;

    RefreshRunnable(CPUMonitorActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.refresh();
    }

}
