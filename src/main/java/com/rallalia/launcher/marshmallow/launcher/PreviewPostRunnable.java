/*
 * Finishes a freshly generated preview on the main thread. A live task saves the bitmap to the
 * database with its package versions and keeps it, while a cancelled task returns it to the unused
 * pool instead.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

final class PreviewPostRunnable implements Runnable {
    final WidgetPreviewTask task;
    private final Bitmap bitmap;

    PreviewPostRunnable(WidgetPreviewTask task2, Bitmap bitmap) {
        this.task = task2;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (!this.task.isCancelled()) {
            this.task.cache.writeToDb(this.task.key, this.task.versions, this.bitmap);
            this.task.bitmap = this.bitmap;
            return;
        }
        synchronized (this.task.cache.unusedBitmaps) {
            this.task.cache.unusedBitmaps.add(this.bitmap);
        }
    }
}
