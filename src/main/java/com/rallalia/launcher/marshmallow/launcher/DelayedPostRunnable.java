/*
 * Runnable that snaps the workspace to a stored page, then posts the action on the workspace to
 * run after Launcher.workspacePostDelay milliseconds.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class DelayedPostRunnable implements Runnable {
    private final Runnable action;
    final Launcher launcher;
    private final int page;

    DelayedPostRunnable(Launcher launcher, int page, Runnable action) {
        this.launcher = launcher;
        this.page = page;
        this.action = action;
    }

    @Override
    public final void run() {
        // When there is no workspace, neither the snap nor the action happens.
        if (this.launcher.workspace != null) {
            this.launcher.workspace.snapToPage(this.page);
            this.launcher.workspace.postDelayed(this.action, Launcher.workspacePostDelay);
        }
    }
}
