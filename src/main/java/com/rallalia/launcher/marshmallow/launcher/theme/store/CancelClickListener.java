/*
 * Listens for the cancel button and closes WallpaperCropperActivity at once, without cropping or
 * setting a wallpaper.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final WallpaperCropperActivity activity;

    CancelClickListener(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // cancel the crop
        // exit
        this.activity.finish();
    }
}
