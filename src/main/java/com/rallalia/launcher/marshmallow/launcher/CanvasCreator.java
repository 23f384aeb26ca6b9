/*
 * Supplies a new, unbound Canvas from the ObjectCreator create hook on every call.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Canvas;

final class CanvasCreator extends ObjectCreator {
    CanvasCreator() {
    }

    @Override
    protected final Object create() {
        return new Canvas();
    }
}
