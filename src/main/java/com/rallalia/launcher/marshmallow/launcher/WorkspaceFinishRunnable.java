/*
 * Ends a workspace transition: it clears transitionRunning, releases the launcher lock, then runs
 * the optional follow-up. Any exception is caught here, so the steps after a failing one are
 * skipped without notice.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceFinishRunnable implements Runnable {
    private final Runnable runnable;
    final Workspace workspace;

    WorkspaceFinishRunnable(Workspace workspace2, Runnable runnable) {
        this.workspace = workspace2;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            this.workspace.transitionRunning = false;
            this.workspace.releaseLauncherLock();
            if (this.runnable != null) {
                this.runnable.run();
            }
        } catch (Exception e) {
        }
    }
}
