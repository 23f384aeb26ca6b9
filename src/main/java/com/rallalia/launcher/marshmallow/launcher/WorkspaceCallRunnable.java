/*
 * Starts the workspace's state animation when run, so the start can be posted for later.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceCallRunnable implements Runnable {
    final Workspace workspace;

    WorkspaceCallRunnable(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final void run() {
        this.workspace.startStateAnimation();
    }
}
