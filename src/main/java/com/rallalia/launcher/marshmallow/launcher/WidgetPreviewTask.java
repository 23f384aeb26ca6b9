/*
 * Loads one widget preview of a fixed size off the main thread. getBitmap reuses a matching pooled
 * bitmap or allocates one, then reads the database and, on a miss, records the package versions
 * and renders the preview. onPostExecute gives the result to the cell and, when versions were
 * recorded, posts its save; a cancelled result is posted back to the pool.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.launcher.widget.WidgetCell;

import java.util.Iterator;

public final class WidgetPreviewTask extends AsyncTask {
    final PreviewCacheKey key;
    Bitmap bitmap;
    /**
     * Set only when the preview was generated rather than read from the database; a non-null value
     * tells onPostExecute to post a save.
     */
    long[] versions;
    final PreviewLoader cache;
    private final int previewWidth;
    private final int previewHeight;
    private final WidgetCell widgetCell;
    private final Object info;

    @Override
    protected final Object doInBackground(Object... objArr) {
        return getBitmap();
    }

    @Override
    protected final void onCancelled(Object obj) {
        Bitmap bitmap2 = (Bitmap) obj;
        if (bitmap2 != null) {
            this.cache.mainHandler.post(new BitmapRecycleRunnable(this, bitmap2));
        }
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap2 = (Bitmap) obj;
        this.widgetCell.applyPreview(bitmap2);
        if (this.versions != null) {
            this.cache.mainHandler.post(new PreviewPostRunnable(this, bitmap2));
        } else {
            this.bitmap = bitmap2;
        }
    }

    WidgetPreviewTask(PreviewLoader loader, PreviewCacheKey cacheKey, Object info, int width, int height, WidgetCell cell) {
        this.cache = loader;
        this.key = cacheKey;
        this.info = info;
        this.previewWidth = width;
        this.previewHeight = height;
        this.widgetCell = cell;
        String.format("%s, %s, %d, %d", new Object[]{this.key, this.info, Integer.valueOf(this.previewHeight), Integer.valueOf(this.previewWidth)});
    }

    private Bitmap getBitmap() {
        Bitmap bitmap2 = null;
        if (!isCancelled()) {
            // Reuse a pooled mutable bitmap of the right size if there is one
            synchronized (this.cache.unusedBitmaps) {
                Iterator it = this.cache.unusedBitmaps.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Bitmap bitmap3 = (Bitmap) it.next();
                        // Only an exact size match is reused, so a 200x100 pooled bitmap is
                        // skipped for a 100x200 request.
                        if (bitmap3 != null && bitmap3.isMutable() && bitmap3.getWidth() == this.previewWidth && bitmap3.getHeight() == this.previewHeight) {
                            // The removal is followed at once by break, so the iterator is never
                            // advanced after the set changes.
                            this.cache.unusedBitmaps.remove(bitmap3);
                            bitmap2 = bitmap3;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (bitmap2 == null) {
                bitmap2 = Bitmap.createBitmap(this.previewWidth, this.previewHeight, Bitmap.Config.ARGB_8888);
            }
            if (!isCancelled()) {
                Bitmap cached = this.cache.readFromDb(this.key, bitmap2, this);
                // A cancelled task or a database hit returns here and leaves versions null, so
                // onPostExecute keeps the bitmap without writing it back.
                if (isCancelled() || cached != null) {
                    return cached;
                }
                this.versions = this.cache.getPackageVersion(this.key.componentName.getPackageName());
                Launcher launcher = (Launcher) this.widgetCell.getContext();
                return this.cache.generatePreview(launcher, this.info, bitmap2, this.previewWidth, this.previewHeight);
            }
        }
        // Reached only when the task was cancelled before the database read. It returns the pooled
        // or new bitmap, or null if cancelled at the very start, for onCancelled to pool.
        return bitmap2;
    }
}
