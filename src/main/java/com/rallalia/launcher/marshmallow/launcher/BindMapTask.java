/*
 * Runnable that delivers a prepared item map to the apps list callbacks, skipping the bind when
 * the loader returns no active callbacks for the captured ones.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.HashMap;

final class BindMapTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final HashMap itemMap;

    public final void run() {
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            cb.bindItemMap(itemMap);
        }
    }

    BindMapTask(LauncherModelLoader loader, AppsListCallbacks cb, HashMap map) {
        this.loader = loader;
        callbacks = cb;
        itemMap = map;
    }

}
