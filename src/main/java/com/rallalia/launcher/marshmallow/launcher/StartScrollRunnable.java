/*
 * Runnable that tells the launcher's workspace to start scrolling when run.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class StartScrollRunnable implements Runnable {
    final Launcher launcher;

    StartScrollRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.workspace.startScroll();
    }
}
