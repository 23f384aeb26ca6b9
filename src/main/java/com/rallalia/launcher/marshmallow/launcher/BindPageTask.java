/*
 * Runnable that asks the apps list callbacks to bind the page at the stored index, unless the
 * loader reports no active callbacks.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class BindPageTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final int index;

    public void run() {
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            cb.bindPage(index);
        }
    }

    BindPageTask(LauncherModelLoader loader, AppsListCallbacks cb, int i) {
        this.loader = loader;
        callbacks = cb;
        index = i;
    }

}
