/*
 * Runnable that hands a list of workspace items to the callbacks the loader still considers
 * active; with none active the list is not bound.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class BindWorkspaceTask2 implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final ArrayList items;

    public final void run() {
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            cb.bindWorkspaceItems(items);
        }
    }

    BindWorkspaceTask2(LauncherModelLoader loader, AppsListCallbacks cb, ArrayList item2) {
        this.loader = loader;
        callbacks = cb;
        items = item2;
    }

}
