// Stand-in for the image loader under its second package name; delegates to com.a.a.ImageLoader.
package com.imaging.loader;

import android.content.Context;

/**
 * Same loader as com.a.a.ImageLoader: with(context).load(url).into(target).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static com.a.a.ImageLoader with(Context context) {
        return com.a.a.ImageLoader.with(context);
    }
}
