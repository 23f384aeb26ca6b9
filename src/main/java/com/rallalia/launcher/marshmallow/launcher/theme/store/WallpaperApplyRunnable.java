/*
 * Applies the selected wallpaper file on a background thread, then closes the pager activity with
 * RESULT_OK and an "order" extra of "finish". The file path comes from the owning
 * SetWallpaperClickListener's selectedItem, which must be set before the thread starts. Devices
 * with more memory decode the whole file and pass it through WallpaperFiles.cropToFrame. A failed
 * or out-of-memory decode falls back to a screen-sized sampled decode.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;

import java.io.File;
import java.io.IOException;

final class WallpaperApplyRunnable
  implements Runnable
{
  final SetWallpaperClickListener owner;
  
  WallpaperApplyRunnable(SetWallpaperClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    Bitmap bitmap = null;
    try
    {
      // Low-memory devices get a downsampled decode
      if (DeviceMetrics.totalMemory < 1000000L) {
        bitmap = decodeSampled();
      } else {
        bitmap = WallpaperFiles.cropToFrame(BitmapFactory.decodeFile(this.owner.selectedItem.path));
      }
    }
    catch (Exception | OutOfMemoryError e)
    {
      try
      {
        bitmap = decodeSampled();
      }
      catch (Exception e1) {}
    }
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.owner.activity);
    wallpaperManager.suggestDesiredDimensions(DeviceMetrics.screenWidth * 2, DeviceMetrics.screenHeight);
    // If both decodes failed, no wallpaper is set, but the activity still finishes with RESULT_OK.
    if (bitmap != null)
    {
      try
      {
        wallpaperManager.setBitmap(WallpaperViewPagerActivity.scaleBitmap(bitmap));
        WallpaperCropperActivity.saveWallpaper(this.owner.activity, Uri.fromFile(new File(this.owner.selectedItem.path)), false);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    Intent intent = new Intent();
    intent.putExtra("order", "finish");
    this.owner.activity.setResult(Activity.RESULT_OK, intent);
    this.owner.activity.finish();
  }
  
  // Decodes the selected file, downsampled so it is no larger than the screen
  private Bitmap decodeSampled()
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(this.owner.selectedItem.path, options);
    int outWidth = options.outWidth;
    int outHeight = options.outHeight;
    if ((outWidth > DeviceMetrics.screenWidth) || (outHeight > DeviceMetrics.screenHeight)) {
      // For example, a 3000x2000 file on a 1080x1920 screen gives max(2, 1) = 2 and decodes at
      // 1500x1000. Integer division rounds the ratio down, so the result can still be wider than
      // the screen.
      options.inSampleSize = Math.max(outWidth / DeviceMetrics.screenWidth, outHeight / DeviceMetrics.screenHeight);
    } else {
      options.inSampleSize = 1;
    }
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(this.owner.selectedItem.path, options);
  }
}
