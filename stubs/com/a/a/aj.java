// Stand-in for the image loader's entry point: a shared loader with a thread pool and memory cache.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * aj.a(context) gives the shared loader; a(url or Uri) starts a request (ay). Images are read from
 * http(s), a file path or file://, or the content resolver (content://, android.resource://) on a
 * background thread, decoded, kept in a small memory cache and handed back on the main thread.
 */
public final class aj {
    private static aj instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> cache;
    // Latest request per view, so a recycled view ignores results of its older requests.
    private final Map<ImageView, ay> viewRequests = new WeakHashMap<>();

    private aj(Context context) {
        this.context = context;
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized aj a(Context context) {
        if (instance == null) {
            instance = new aj(context.getApplicationContext());
        }
        return instance;
    }

    public ay a(String url) {
        return new ay(this, url);
    }

    public ay a(Uri uri) {
        return new ay(this, uri == null ? null : uri.toString());
    }

    Bitmap cached(String key) {
        return cache.get(key);
    }

    void claim(ImageView view, ay request) {
        viewRequests.put(view, request);
    }

    /** Drops the view's pending request, so its picture never reaches the view. */
    public void cancelRequest(ImageView view) {
        viewRequests.remove(view);
    }

    /** True if request is still the latest for view; the view is released either way. */
    boolean release(ImageView view, ay request) {
        if (viewRequests.get(view) != request) {
            return false;
        }
        viewRequests.remove(view);
        return true;
    }

    /** Runs task now when on the main thread, otherwise posts it there. */
    void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Loads in the background and gives the bitmap (null on failure) to done on the main thread. */
    void load(final String url, final int width, final int height, final boolean centerCrop,
              final String key, final Consumer<Bitmap> done) {
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(read(url), width, height, centerCrop);
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
            }
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> done.accept(result));
        });
    }

    private byte[] read(String url) throws IOException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        InputStream in;
        HttpURLConnection connection = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            in = connection.getInputStream();
        } else if (scheme == null) {
            in = new FileInputStream(url);
        } else if ("file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            throw new IOException("No stream for " + url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Decodes data; with a target size it is subsampled, then scaled (or centre-cropped) to it. */
    private static Bitmap decode(byte[] data, int width, int height, boolean centerCrop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        boolean resize = width > 0 && height > 0;
        if (resize) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || !resize) {
            return bitmap;
        }
        if (!centerCrop) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int srcWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
        int srcHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
        int left = (bitmap.getWidth() - srcWidth) / 2;
        int top = (bitmap.getHeight() - srcHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, new Rect(left, top, left + srcWidth, top + srcHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }
}
