/*
 * Runnable that calls the launcher's performStart when run.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class StartRunnable implements Runnable {
    final Launcher launcher;

    StartRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.performStart();
    }
}
