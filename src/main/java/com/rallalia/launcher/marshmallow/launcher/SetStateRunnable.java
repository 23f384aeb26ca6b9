/*
 * Runnable that passes the stored flag to the launcher's setEnabledState when run.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class SetStateRunnable implements Runnable {
    private final boolean enabled;
    final Launcher launcher;

    SetStateRunnable(Launcher launcher, boolean enabled) {
        this.launcher = launcher;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        this.launcher.setEnabledState(this.enabled);
    }
}
