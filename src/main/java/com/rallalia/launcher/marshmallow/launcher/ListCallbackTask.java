/*
 * Posted by PackageChangeTask when a batch removed apps. It passes that list to bindAppsChanged,
 * but only if the callbacks captured then are still the model's current ones.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class ListCallbackTask implements Runnable {
    private final AppsListCallbacks callbacks;
    private final ArrayList removed;

    public void run() {
        AppsListCallbacks cb = owner.model.callbacksRef != null ? owner.model.callbacksRef.get() : null;
        if (callbacks == cb && cb != null) {
            callbacks.bindAppsChanged(removed);
        }
    }

    ListCallbackTask(PackageChangeTask worker, AppsListCallbacks cb, ArrayList _removed) {
        owner = worker;
        callbacks = cb;
        removed = _removed;
    }

    final PackageChangeTask owner;

}
