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
            Workspace.access$3000(this.workspace);
            if (this.runnable != null) {
                this.runnable.run();
            }
        } catch (Exception e) {
        }
    }
}
