/*
 * Finishes a desktop load on the handler's thread: it tells the active callbacks the workspace is
 * loaded, logs app count and elapsed time unless the data came from cache, then notifies the
 * loader.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.SystemClock;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;

final class DesktopReloadTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final int appCount;
    private final long startTime;
    private final boolean fromCache;
    private final boolean clearFlag;

    public final void run() {
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            cb.onWorkspaceLoaded(clearFlag);
        }
        if (!fromCache) {
            EventLogger.logEventWithType(loader.context,
                    "desktop_reload_desktop_app_num_para",
                    String.valueOf(appCount));
            // Elapsed uptime is logged in tenths of a second: starting at 10,000 ms and running at
            // 12,350 ms logs 23, as long division drops the rest.
            EventLogger.logEventWithType(loader.context, "desktop_reload_time_para",
                    String.valueOf((SystemClock
                                    .uptimeMillis() - startTime) / 100L));
        }
        // Runs even when the callbacks are no longer active.
        loader.onDesktopLoaded();
    }

    DesktopReloadTask(LauncherModelLoader loader, AppsListCallbacks cb, boolean c, long startTime,
            boolean fromCache, int appCount) {
        this.loader = loader;
        callbacks = cb;
        this.clearFlag = c;
        this.startTime = startTime;
        this.fromCache = fromCache;
        this.appCount = appCount;
    }

}
