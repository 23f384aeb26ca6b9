/*
 * Returns a cancelled task's bitmap to the loader's unused pool under the pool lock. It then nulls
 * the task's field so that a later cancel finds nothing to return.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class BitmapCacheReturnRunnable implements Runnable {
    final BitmapLoadCanceller canceller;

    BitmapCacheReturnRunnable(BitmapLoadCanceller canceller2) {
        this.canceller = canceller2;
    }

    @Override
    public final void run() {
        synchronized (this.canceller.cache.unusedBitmaps) {
            this.canceller.cache.unusedBitmaps.add(this.canceller.task.bitmap);
        }
        this.canceller.task.bitmap = null;
    }
}
