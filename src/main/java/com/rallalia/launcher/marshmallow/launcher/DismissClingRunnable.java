/*
 * Runnable that dismisses a cling. It cleans up the cling, starts a background thread that stores
 * true under the given preference key, then runs the optional follow-up runnable.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class DismissClingRunnable implements Runnable {
    private final Cling cling;
    final Launcher launcher;
    private final String key;
    private final Runnable runnable;

    DismissClingRunnable(Launcher launcher, Cling cling, Runnable runnable, String key) {
        this.launcher = launcher;
        this.cling = cling;
        this.runnable = runnable;
        this.key = key;
    }

    @Override
    public final void run() {
        this.cling.cleanup();
        // The preference is written on another thread, so the follow-up may run before the write
        // has committed.
        new SavePreferenceThread(this, "dismissClingThread", this.key).start();
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
