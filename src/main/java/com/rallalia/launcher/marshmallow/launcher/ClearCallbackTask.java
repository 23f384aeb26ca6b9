/*
 * Posted last by PackageChangeTask, it checks that the callbacks it was built with are still the
 * model's current ones, and on a match copies them into a local.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class ClearCallbackTask implements Runnable {
    private final AppsListCallbacks callbacks;

    public void run() {
        AppsListCallbacks cb = owner.model.callbacksRef != null ? owner.model.callbacksRef.get() : null;
        if (callbacks == cb && cb != null) {
            AppsListCallbacks current = callbacks;
        }
    }

    ClearCallbackTask(PackageChangeTask worker, AppsListCallbacks cb) {
        owner = worker;
        callbacks = cb;
    }

    final PackageChangeTask owner;

}
