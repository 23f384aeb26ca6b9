/*
 * Supplies a new BitmapFactory.Options from the ObjectCreator create hook on every call.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.BitmapFactory;

final class BitmapOptionsCreator extends ObjectCreator {
    BitmapOptionsCreator() {
    }

    @Override
    protected final Object create() {
        return new BitmapFactory.Options();
    }
}
