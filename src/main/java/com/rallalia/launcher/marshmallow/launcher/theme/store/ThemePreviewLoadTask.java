/*
 * Downloads one preview bitmap on a background thread. In onPostExecute, on the main thread, it
 * sets the bitmap as the background of the ImageView it holds. ThemeListAdapter clears that view
 * with setImageView(null) when the cell is rebound, so a late result is dropped.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.theme.store.config.LockerThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;

public final class ThemePreviewLoadTask extends AsyncTask {
    final ThemeListAdapter adapter;
    private ImageView imageView;

    /**
     * Arguments come as name, package and file path; with fewer than three, ThemeConfigService is
     * always used.
     */
    protected final Object doInBackground(final Object[] array) {
        final String[] array2 = (String[]) array;
        // A locker theme's preview is kept in the locker's folder, where the next bind looks.
        if (array2.length > 2 && LockerThemeConfigService.iconPath(array2[1]).equals(array2[2])) {
            return LockerThemeConfigService.downloadPreview(array2[0], array2[1]);
        }
        return ThemeConfigService.downloadBitmap(array2[0], array2[1]);
    }

    protected final void onPostExecute(final Object o) {
        final Bitmap bitmap = (Bitmap) o;
        // The view is null after setImageView(null), and the result is then discarded.
        if (this.imageView != null) {
            this.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    public ThemePreviewLoadTask(final ThemeListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public final void setImageView(final ImageView view) {
        this.imageView = view;
    }
}
