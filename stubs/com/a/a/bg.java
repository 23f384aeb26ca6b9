// Stand-in for the image loader's bitmap target callback.
package com.a.a;

import android.graphics.Bitmap;

/**
 * Receives a loaded bitmap, or a() when the load failed; both on the main thread.
 */
public interface bg {
    void a();

    void a(Bitmap bitmap);
}
