package com.rallalia.launcher.marshmallow.launcher;

/**
 * Runnable that clears the launcher's workspaceLocked flag, reaching the launcher through the
 * workspace it was built with.
 */
final class ClearLauncherFlagTask implements Runnable {

    final Workspace workspace;

    ClearLauncherFlagTask(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public final void run()
    {
        workspace.launcher.workspaceLocked = false;
    }
}
