/*
 * Deferred call that makes the launcher show its workspace, passing true as the first flag and
 * false as the second.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceLauncherUpdateRunnable implements Runnable {
    final Workspace workspace;

    WorkspaceLauncherUpdateRunnable(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final void run() {
        this.workspace.launcher.showWorkspace(true, false);
    }
}
