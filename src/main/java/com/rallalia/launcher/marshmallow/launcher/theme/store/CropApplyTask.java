package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;

import java.io.IOException;

/**
 * Crops the image, sets it as the wallpaper, then returns to the caller. An IOException is also
 * logged. Any failure sends message 1001, which CropHandler handles.
 */
final class CropApplyTask implements Runnable {
    final WallpaperCropButtonListener host;

    CropApplyTask(WallpaperCropButtonListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            Bitmap b = this.host.cropperActivity.cropView.getCroppedBitmap();
            // Portrait asks for a one-screen wallpaper and landscape for one twice the screen width.
            // Any other id leaves the suggested size unchanged.
            switch (this.host.cropperActivity.radioGroup.getCheckedRadioButtonId()) {
                case R.id.wallpaper_crop_portrait :
                    this.host.cropperActivity.wallpaperManager.suggestDesiredDimensions(DeviceMetrics.screenWidth, DeviceMetrics.screenHeight);
                    break;
                case R.id.wallpaper_crop_landscape :
                	this.host.cropperActivity.wallpaperManager.suggestDesiredDimensions(DeviceMetrics.screenWidth*2, DeviceMetrics.screenHeight);
                    break;
                default :
                    break;
            }
            b = WallpaperCropperActivity.scaleToScreen(b);
            this.host.cropperActivity.wallpaperManager.setBitmap(b);
            WallpaperCropperActivity.saveWallpaper(this.host.cropperActivity, this.host.cropperActivity.imageUri, false);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("order", "finish");
            // the extra tells the caller the flow is finished
            this.host.cropperActivity.setResult(Activity.RESULT_OK, returnIntent);
            this.host.cropperActivity.finish();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            if (this.host.cropperActivity.task != null) {
                this.host.cropperActivity.task.sendEmptyMessage(1001);
            }
            return;
        } catch (Exception e) {
            if (this.host.cropperActivity.task != null) {
                this.host.cropperActivity.task.sendEmptyMessage(1001);
            }
            return;
        }
    }
}
