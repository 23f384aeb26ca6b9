/*
 * Callback for code that reports a changed Rect to a listener.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Rect;

public interface RectChangeListener {
    void onRectChanged(Rect rect);
}
