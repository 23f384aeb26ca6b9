/*
 * On click, shows the crop progress view and then starts a new thread running CropApplyTask with
 * this listener. The task therefore runs off the UI thread while the progress view stays visible.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.R;

final class WallpaperCropButtonListener implements View.OnClickListener {
    final WallpaperCropperActivity cropperActivity;

    WallpaperCropButtonListener(final WallpaperCropperActivity cropperActivity) {
        this.cropperActivity = cropperActivity;
    }

    @Override
    public final void onClick(final View view) {
        this.cropperActivity.findViewById(R.id.wallpaper_crop_progress_view).setVisibility(View.VISIBLE);
        new Thread(new CropApplyTask(this)).start();
    }
}
