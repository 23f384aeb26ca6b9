package com.rallalia.launcher.marshmallow.launcher;

/**
 * What the launcher calls back on its holder of pending work (LauncherCallbackHolder).
 */
interface LauncherCallback {
    /**
     * The desktop finished a change of its state (Workspace.setState).
     */
    void onStateChanged(WorkspaceState state);
}
