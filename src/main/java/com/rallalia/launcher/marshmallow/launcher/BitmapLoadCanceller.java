/*
 * Cancels a widget preview task. If that task already holds a bitmap, it posts a runnable on the
 * loader's main handler that returns the bitmap to the shared pool.
 */
package com.rallalia.launcher.marshmallow.launcher;

public final class BitmapLoadCanceller {
    final PreviewLoader cache;
    final WidgetPreviewTask task;

    public BitmapLoadCanceller(PreviewLoader bitmapCache, WidgetPreviewTask task2) {
        this.cache = bitmapCache;
        this.task = task2;
    }

    public final void cancel() {
        if (this.task != null) {
            this.task.cancel(true);
        }
        if (this.task.bitmap != null) {
            this.cache.mainHandler.post(new BitmapCacheReturnRunnable(this));
        }
    }
}
