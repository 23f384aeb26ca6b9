/*
 * Resizes the crop frame when a crop radio button is checked. Portrait uses the screen width by
 * the screen height, and landscape uses twice the screen width by the screen height. Screen
 * metrics are loaded when first needed, and the crop size stays unchanged while they remain
 * unknown.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.widget.RadioGroup;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;

final class WallpaperCropRadioListener
        implements RadioGroup.OnCheckedChangeListener {

    final WallpaperCropperActivity cropperActivity;

    WallpaperCropRadioListener(WallpaperCropperActivity wallpaperCropperActivity) {
        this.cropperActivity = wallpaperCropperActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean deviceMetricsLoaded = true;
        // A size of zero or less means the metrics were not loaded yet. After one load attempt,
        // values that are still unusable leave the crop size as it is.
        if (DeviceMetrics.screenWidth <= 0 || DeviceMetrics.screenHeight <= 0) {
            DeviceMetrics.loadDisplayMetrics(cropperActivity);
            if (DeviceMetrics.screenWidth <= 0 || DeviceMetrics.screenHeight <= 0) {
                deviceMetricsLoaded = false;
            }
        }
        if (deviceMetricsLoaded) {
            if (checkedId == R.id.wallpaper_crop_portrait) {
                cropperActivity.cropView.setCropSize(DeviceMetrics.screenWidth,
                        DeviceMetrics.screenHeight);
                return;
            }
            if (checkedId == R.id.wallpaper_crop_landscape) {
                // For example, a 1080 by 1920 screen gives a 2160 by 1920 crop, two screens wide.
                cropperActivity.cropView.setCropSize(DeviceMetrics.screenWidth * 2,
                        DeviceMetrics.screenHeight);
            }
        }
    }
}
