/*
 * Per-component cache record: icon bitmap, label, loaded flag, and a subtitle that starts as an
 * empty string.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

final class CacheEntry {
    public Bitmap icon;
    public boolean loaded;
    public CharSequence label;
    public CharSequence subtitle;

    CacheEntry() {
        this.subtitle = "";
    }
}
