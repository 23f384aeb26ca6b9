package com.rallalia.launcher.marshmallow.launcher;

/**
 * Runnable that ends a page scroll: if the workspace is still marked as moving and is not in
 * overview, it resets the static scroll state and calls onScrollIdle.
 */
final class WorkspaceScrollTask implements Runnable {

    final Workspace workspace;

    WorkspaceScrollTask(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public final void run()
    {
        if (workspace.pageMoving && workspace.state != WorkspaceState.OVERVIEW)
        {
            Workspace.resetScrollState();
            workspace.onScrollIdle();
        }
    }
}
