package com.rallalia.launcher.marshmallow.launcher;

/**
 * Runnable that asks the workspace's launcher to refresh itself when it runs.
 */
final class LauncherRefreshTask implements Runnable {

    final Workspace workspace;

    LauncherRefreshTask(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public final void run()
    {
        workspace.launcher.refresh();
    }
}
