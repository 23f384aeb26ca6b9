/*
 * Fetches one thumbnail off the UI thread and puts it into an image view once done. The background
 * step downloads through WpaperConfigService using the grid adapter's context. The result step
 * sets the bitmap only if the target view is still alive.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.theme.store.config.WpaperConfigService;

import java.lang.ref.WeakReference;

public final class WallpaperLoadTask extends AsyncTask {
    /**
     * Held weakly, so a pending download does not keep a view that has left the screen from being
     * collected.
     */
    private WeakReference             imageRef;
    final WallpaperGridAdapter      gridAdapter;

    public WallpaperLoadTask(final WallpaperGridAdapter gridAdapter) {
        this.gridAdapter = gridAdapter;
    }

    public final void setImageView(final ImageView imageView) {
        if (imageView == null) {
            this.imageRef = null;
        } else {
            this.imageRef = new WeakReference(imageView);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected final Object doInBackground(final Object[] params) {
        // Only the first URL passed to execute is used; any further ones are ignored.
        final String[] urls = (String[]) params;
        return WpaperConfigService.downloadThumbnail(
                this.gridAdapter.context, Uri.parse(urls[0]));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(final Object result) {
        final Bitmap bitmap = (Bitmap) result;
        // Skipped when setImageView was never called or was given null, or when the view has
        // already been collected.
        if ((this.imageRef != null) && (this.imageRef.get() != null)) {
            ((ImageView) this.imageRef.get()).setImageBitmap(bitmap);
        }
    }
}
