/*
 * Runnable that restores the launcher's saved state, calls Launcher.access$8700, then applies the
 * pending state, in that order.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class RefreshRunnable2 implements Runnable {
    final Launcher launcher;

    RefreshRunnable2(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.restoreState(this.launcher.savedState);
        Launcher.access$8700(this.launcher);
        this.launcher.applyState(this.launcher.pendingState);
    }
}
