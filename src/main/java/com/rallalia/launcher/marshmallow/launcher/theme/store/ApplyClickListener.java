/*
 * Listens for the apply button and hands the activity's chosen cropOption to its cropView, so the
 * crop view applies that option.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
    final WallpaperCropperActivity activity;

    ApplyClickListener(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.cropView.applyOption(this.activity.cropOption);
    }
}
