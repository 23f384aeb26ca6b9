/*
 * Deferred call that makes the launcher's model refresh, looking up the model only when run.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceRefreshRunnable implements Runnable {
    final Workspace workspace;

    WorkspaceRefreshRunnable(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final void run() {
        this.workspace.launcher.getModel().refresh();
    }
}
