/*
 * Runnable that asks the launcher to process its pending actions when run.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class ProcessRunnable implements Runnable {
    final Launcher launcher;

    ProcessRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.processPendingActions();
    }
}
