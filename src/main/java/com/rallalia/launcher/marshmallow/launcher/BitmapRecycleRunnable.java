/*
 * Posted by WidgetPreviewTask.onCancelled to add the cancelled load's bitmap to the loader's
 * unused pool. It locks the pool because getBitmap searches that pool from a background thread.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

final class BitmapRecycleRunnable implements Runnable {
    private final Bitmap bitmap;
    final WidgetPreviewTask task;

    BitmapRecycleRunnable(WidgetPreviewTask task2, Bitmap bitmap) {
        this.task = task2;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        synchronized (this.task.cache.unusedBitmaps) {
            this.task.cache.unusedBitmaps.add(this.bitmap);
        }
    }
}
