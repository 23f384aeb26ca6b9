// Stand-in for the image loader's request builder: placeholder, resize, then load into a view or target.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One image request from aj. a(int)/a(Drawable) set the placeholder shown while loading,
 * a(int, int) resizes, b() centre-crops to that size; a(ImageView...) or a(bg) start the load.
 */
public final class ay {
    private final aj loader;
    private final String url;
    private int placeholderRes;
    private Drawable placeholder;
    private int width;
    private int height;
    private boolean centerCrop;

    ay(aj loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public ay a(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        this.placeholder = null;
        return this;
    }

    public ay a(Drawable placeholder) {
        this.placeholder = placeholder;
        this.placeholderRes = 0;
        return this;
    }

    public ay a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ay b() {
        this.centerCrop = true;
        return this;
    }

    public void a(ImageView view) {
        a(view, null);
    }

    /** Loads into view (main thread); callback, if any, gets b() on success and a() on failure. */
    public void a(final ImageView view, final m callback) {
        loader.claim(view, this);
        Bitmap cached = loader.cached(key());
        if (cached != null) {
            loader.release(view, this);
            view.setImageBitmap(cached);
            if (callback != null) {
                callback.b();
            }
            return;
        }
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        } else if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageDrawable(null); // a reused view shows no earlier picture while it loads
        }
        loader.load(url, width, height, centerCrop, key(), bitmap -> {
            if (!loader.release(view, this)) {
                return;
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.b();
                }
            } else if (callback != null) {
                callback.a();
            }
        });
    }

    /** Loads for target, which gets the bitmap or a() on the main thread. */
    public void a(final bg target) {
        final Bitmap cached = loader.cached(key());
        if (cached != null) {
            loader.onMain(() -> target.a(cached));
            return;
        }
        loader.load(url, width, height, centerCrop, key(), bitmap -> {
            if (bitmap != null) {
                target.a(bitmap);
            } else {
                target.a();
            }
        });
    }

    private String key() {
        return url + "|" + width + "x" + height + (centerCrop ? "|crop" : "");
    }
}
