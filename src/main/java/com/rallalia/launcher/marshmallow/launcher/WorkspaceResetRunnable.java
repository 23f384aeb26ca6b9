/*
 * Resets the launcher's top panel and then applies it, fetching the panel afresh for each of the
 * two calls.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceResetRunnable implements Runnable {
    final Workspace workspace;

    WorkspaceResetRunnable(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final void run() {
        this.workspace.launcher.getTopPanel().reset();
        this.workspace.launcher.getTopPanel().apply();
    }
}
