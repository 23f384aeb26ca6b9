// Stand-in for the image loader's with/load/into front end; the work is done by aj and ay.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * ImageLoader.with(context).load(url).into(target): the same load as aj.a(context).a(url).a(bg).
 */
public final class ImageLoader {
    private final aj loader;
    private ay request;

    private ImageLoader(aj loader) {
        this.loader = loader;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(aj.a(context));
    }

    public ImageLoader load(String url) {
        request = loader.a(url);
        return this;
    }

    public void into(final SearchClearListener target) {
        request.a(new bg() {
            @Override
            public void a() {
                target.onLoadFailed();
            }

            @Override
            public void a(Bitmap bitmap) {
                target.onBitmapLoaded(bitmap);
            }
        });
    }
}
