/*
 * Runnable that binds one slice of an item list through the active callbacks, from startIdx to
 * startIdx plus count.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.util.Log;

import java.util.ArrayList;

final class BindRangeTask implements Runnable {
    final LauncherModelLoader loader;
    private final AppsListCallbacks callbacks;
    private final ArrayList items;
    private final int startIdx;
    private final int count;

    public final void run() {
        AppsListCallbacks cb = loader.getActiveCallbacks(callbacks);
        if (cb != null) {
            // The end passed is startIdx + count, so 20 and 10 give 20 to 30; any exception is
            // logged and dropped so it does not leave run().
            try {
                cb.bindItemRange(items, startIdx, startIdx + count, false);
            } catch (Exception e) {
                Log.e("BindRangeTask", "Failed to bind item range " + startIdx + "-" + (startIdx + count), e);
            }
        }
    }

    BindRangeTask(LauncherModelLoader loader, AppsListCallbacks cb, ArrayList item, int from, int len) {
        this.loader = loader;
        callbacks = cb;
        items = item;
        startIdx = from;
        count = len;
    }

}
