/*
 * Runnable that tells the apps list callbacks binding is finished, provided the loader still
 * reports the captured callbacks as active.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class FinishBindTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;

    public void run() {
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            cb.finishBindingApps();
        }
    }

    FinishBindTask(LauncherModelLoader loader, AppsListCallbacks cb) {
        this.loader = loader;
        callbacks = cb;
    }

}
