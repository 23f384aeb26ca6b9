/*
 * Runs the wrapped runnable now unless the workspace is mid-transition. In that case it is stored
 * in deferredRunnable, replacing any runnable stored there before.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceDeferredRunnable implements Runnable {
    private final Runnable runnable;
    final Workspace workspace;

    WorkspaceDeferredRunnable(Workspace workspace2, Runnable runnable) {
        this.workspace = workspace2;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        if (this.workspace.isInTransition()) {
            this.workspace.deferredRunnable = this.runnable;
        } else {
            this.runnable.run();
        }
    }
}
