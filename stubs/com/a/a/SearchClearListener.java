// Stand-in for the image loader's bitmap target as used by the with/load/into front end.
package com.a.a;

import android.graphics.Bitmap;

/**
 * Receives a loaded bitmap, or onLoadFailed() when the load failed; both on the main thread.
 */
public interface SearchClearListener {
    void onBitmapLoaded(Bitmap bitmap);

    void onLoadFailed();
}
