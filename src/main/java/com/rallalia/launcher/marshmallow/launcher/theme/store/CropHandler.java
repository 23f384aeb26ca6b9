/*
 * Handles message 1001, which CropApplyTask sends when cropping or setting the wallpaper fails. It
 * hides the toolbar and the progress view and shows a short cannot-crop toast. Any other message
 * gets only Handler's default handling.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.launcher.R;

final class CropHandler extends Handler {
    final WallpaperCropperActivity activity;

    CropHandler(WallpaperCropperActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1001) {
            // 4 is View.INVISIBLE, so both views vanish but keep their layout space.
            this.activity.findViewById(R.id.toolbar).setVisibility(4);
            this.activity.findViewById(R.id.wallpaper_crop_progress_view).setVisibility(4);
            Toast.makeText(this.activity.getApplicationContext(), R.string.cannot_crop, Toast.LENGTH_SHORT).show();
        }
        super.handleMessage(msg);
    }
}
