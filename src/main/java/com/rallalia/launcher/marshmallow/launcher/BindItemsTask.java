/*
 * Runnable that hands the full app list and then the sort filter to the apps list callbacks. It
 * does nothing when the loader reports the captured callbacks inactive.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.SystemClock;

import com.rallalia.launcher.marshmallow.launcher.sort.SortFilter;

import java.util.ArrayList;

final class BindItemsTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final ArrayList items;
    private final SortFilter filter;

    public final void run() {
        SystemClock.uptimeMillis();
        // A null from getActiveCallbacks skips both binds.
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            cb.bindAllApps(items);
            cb.bindSortFilter(filter);
        }
    }

    BindItemsTask(LauncherModelLoader loader, AppsListCallbacks cb, ArrayList item, SortFilter f) {
        this.loader = loader;
        callbacks = cb;
        items = item;
        filter = f;
    }

}
