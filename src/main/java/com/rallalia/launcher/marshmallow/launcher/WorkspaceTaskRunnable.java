/*
 * Refreshes the launcher's overlay panel when one exists; with no panel, running it does nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceTaskRunnable implements Runnable {
    final Workspace workspace;

    WorkspaceTaskRunnable(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final void run() {
        if (workspace.launcher.getOverlayPanel() != null) {
            workspace.launcher.getOverlayPanel().refresh();
        }
    }
}
