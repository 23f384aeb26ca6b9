package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Intent;
import android.graphics.Bitmap;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;

import java.io.IOException;

/**
 * Crops the image, sets it as the wallpaper, then returns to the caller. An IOException is only
 * logged. Any other failure sends message 1001, which CropHandler handles.
 */
final class CropApplyTask implements Runnable {
    final WallpaperCropButtonListener host;

    CropApplyTask(WallpaperCropButtonListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            Bitmap b = this.host.activity.cropView.getCroppedBitmap();
            // radio0 asks for a one-screen wallpaper and radio1 for one twice the screen width.
            // Any other id leaves the suggested size unchanged.
            switch (this.host.activity.radioGroup.getCheckedRadioButtonId()) {
                case R.id.radio0 :
                    this.host.activity.wallpaperManager.suggestDesiredDimensions(DeviceMetrics.screenWidth, DeviceMetrics.screenHeight);
                    break;
                case R.id.radio1 :
                	this.host.activity.wallpaperManager.suggestDesiredDimensions(DeviceMetrics.screenWidth*2, DeviceMetrics.screenHeight);
                    break;
                default :
                    break;
            }
            b = WallpaperCropperActivity.fitToScreen(b);
            this.host.activity.wallpaperManager.setBitmap(b);
            this.host.activity.storeWallpaper(this.host.activity.wallpaperSource, false);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("order", "finish");
            // -1 is Activity.RESULT_OK; the extra tells the caller the flow is finished.
            this.host.activity.setResult(-1, returnIntent);
            this.host.activity.finish();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            if (this.host.activity.handler != null) {
                this.host.activity.handler.sendEmptyMessage(1001);
            }
            return;
        }
    }
}
