/*
 * Posted to the model's handler by PackageChangeTask after a package batch. It hands the batch's
 * package names, added or modified apps and removal flag to the launcher's callbacks.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class ApplyChangesTask implements Runnable {
    private final AppsListCallbacks callbacks;
    private final ArrayList added;
    private final boolean packageRemoved;
    private final ArrayList removed;

    public void run() {
        AppsListCallbacks cb = owner.model.callbacksRef != null ? owner.model.callbacksRef.get() : null;
        // A launcher whose callbacks were replaced since the batch began gets nothing, and the
        // null check also covers a cleared reference.
        if (callbacks == cb && cb != null) {
            callbacks.bindPackagesRemoved(removed, added, packageRemoved);
        }
    }

    ApplyChangesTask(PackageChangeTask worker, AppsListCallbacks cb, ArrayList _removed, ArrayList _added, boolean _packageRemoved) {
        owner = worker;
        callbacks = cb;
        removed = _removed;
        added = _added;
        packageRemoved = _packageRemoved;
    }

    final PackageChangeTask owner;

}
