// Stand-in for the image loader's load-into-view callback.
package com.a.a;

/**
 * Told after a load into an ImageView: a() on failure, b() on success; both on the main thread.
 */
public interface m {
    void a();

    void b();
}
