/*
 * Runnable that asks the launcher to reload when it runs.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class ReloadRunnable implements Runnable {
    final Launcher launcher;

    ReloadRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.reload();
    }
}
