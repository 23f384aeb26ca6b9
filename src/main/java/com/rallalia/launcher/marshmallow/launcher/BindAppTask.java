/*
 * Runnable that marks one item as selected in the apps list, if the loader still treats the
 * callbacks it captured as active.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class BindAppTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final AppWidgetItem appInfo;

    public final void run() {
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            cb.setSelectedItem(appInfo);
        }
    }

    BindAppTask(LauncherModelLoader loader, AppsListCallbacks cb, AppWidgetItem info) {
        this.loader = loader;
        callbacks = cb;
        appInfo = info;
    }

}
