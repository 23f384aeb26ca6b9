package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds one icon load: parallel lists of keys and loaded bitmaps, the target size, and handlers
 * for the background and result stages.
 */
final class IconRequest {
    TaskCallback backgroundHandler;
    BitmapSink sink;
    ArrayList bitmaps;
    TaskCallback resultHandler;
    int height;
    int id;

    ArrayList keys;
    int width;

    IconRequest(int id, ArrayList keys, int width, int height, TaskCallback backgroundHandler, TaskCallback resultHandler, BitmapSink sink) {
        this.id = id;
        this.keys = keys;
        this.bitmaps = new ArrayList();
        this.width = width;
        this.height = height;
        this.backgroundHandler = backgroundHandler;
        this.resultHandler = resultHandler;
        this.sink = sink;
    }

    /**
     * Hands bitmaps to the sink matched by index, then clears the list whether or not it
     * delivered.
     */
    final void complete(boolean deliverResults) {
        if (this.bitmaps != null) {
            if (deliverResults) {
                for (int i = 0; i < this.bitmaps.size(); i++) {
                    // A failing put, or a keys list shorter than bitmaps, is swallowed per item,
                    // so the remaining bitmaps are still delivered.
                    try {
                        this.sink.put(this.keys.get(i), (Bitmap) this.bitmaps.get(i));
                    } catch (Exception e) {
                    }
                }
            }
            this.bitmaps.clear();
        }
    }
}
