/*
 * Returns drawable.mutate() as its result, so a caller can run the mutate on whichever thread
 * executes this callable and collect the drawable afterwards.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.drawable.Drawable;

import java.util.concurrent.Callable;

final class DrawableMutateCallable implements Callable {
    private final Drawable drawable;
    final PreviewLoader cache;

    DrawableMutateCallable(PreviewLoader bitmapCache, Drawable originalDrawable) {
        this.cache = bitmapCache;
        this.drawable = originalDrawable;
    }

    @Override
    public final Object call() {
        return this.drawable.mutate();
    }
}
