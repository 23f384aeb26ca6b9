/*
 * Runnable that sets the requested orientation to -1, SCREEN_ORIENTATION_UNSPECIFIED, which
 * releases any fixed orientation.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class UnlockOrientationRunnable implements Runnable {
    final Launcher launcher;

    UnlockOrientationRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.setRequestedOrientation(-1);
    }
}
