package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

/**
 * Takes back the bitmaps a cancelled IconRequest made, by the key each was made for.
 */
interface BitmapSink {
    void put(Object key, Bitmap bitmap);
}
