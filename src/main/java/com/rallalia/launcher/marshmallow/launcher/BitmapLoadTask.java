/*
 * Writes a given bitmap to the preview loader's database in the background. The key is built from
 * the stored object and the loader's current sizeKey, and the entry is tagged with the package
 * versions of the key's component.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class BitmapLoadTask extends AsyncTask {
    private final Bitmap bitmap;
    final PreviewLoader cache;
    private final Object key;

    BitmapLoadTask(PreviewLoader bitmapCache, Object key, Bitmap defaultBitmap) {
        this.cache = bitmapCache;
        this.key = key;
        this.bitmap = defaultBitmap;
    }

    @Override
    public final Object doInBackground(Object... objArr) {
        PreviewCacheKey componentKey = this.cache.getObjectKey(this.key, this.cache.sizeKey);
        this.cache.writeToDb(componentKey, this.cache.getPackageVersion(componentKey.componentName.getPackageName()), this.bitmap);
        return null;
    }
}
