/*
 * Loads an online wallpaper on low-memory devices. The background step returns the local file
 * path, downloading the wallpaper URI there when no file exists yet, or it returns the string
 * "Error". The main-thread step decodes that file sampled to the screen size and puts it in the
 * image view given by setImageView. It then stores the path in the view's WallpaperItem tag and
 * marks it loaded. setImageView must be called before execute.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class WallpaperLoadTask2
  extends AsyncTask
{
  private ImageView imageView;
  final WallpaperViewPagerActivity activity;
  
  WallpaperLoadTask2(WallpaperViewPagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    return downloadImage((String[])params);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    String path = (String)result;
    this.activity.showProgress(false);
    // On "Error" only the not-found view shows; the image view keeps what it had and the item
    // stays not loaded.
    if (path.equals("Error"))
    {
      this.activity.showNotFound();
      return;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int outWidth = options.outWidth;
    int outHeight = options.outHeight;
    int sampleSize;
    if ((outWidth > DeviceMetrics.screenWidth) || (outHeight > DeviceMetrics.screenHeight))
    {
      // Zero screen sizes would divide by zero, so the fixed bound of 1000 takes over there. For
      // example, a 2500x1600 image gives max(2, 1) = 2.
      if ((DeviceMetrics.screenWidth != 0) && (DeviceMetrics.screenHeight != 0)) {
        // For example, a 2160x3840 image on a 1080x1920 screen gives max(2, 2) = 2.
        sampleSize = Math.max(outWidth / DeviceMetrics.screenWidth, outHeight / DeviceMetrics.screenHeight);
      } else if ((outWidth > 1000) || (outHeight > 1000)) {
        // Screen size unknown, fall back to a fixed bound
        sampleSize = Math.max(outWidth / 1000, outHeight / 1000);
      } else {
        sampleSize = 1;
      }
    }
    else
    {
      sampleSize = 1;
    }
    options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    // A file that fails to decode leaves the page as it was, with progress already hidden.
    if (bitmap != null)
    {
      this.imageView.setImageBitmap(bitmap);
      WallpaperItem item = (WallpaperItem)this.imageView.getTag();
      item.path = path;
      item.loaded = true;
      if (this.activity.wallpaper.description != null) {
        ((TextView)this.activity.findViewById(R.id.wallpaper_description)).setText(this.activity.wallpaper.description);
      }
    }
  }
  
  public final void setImageView(ImageView imageView)
  {
    this.imageView = imageView;
  }
  
  // Returns the local file path, downloading the wallpaper there first if needed, or "Error"
  private String downloadImage(String... paths)
  {
    // An existing file is reused as it is, without being fetched again.
    if (new File(paths[0]).exists()) {
      return paths[0];
    }
    HttpURLConnection connection = null;
    InputStream input = null;
    OutputStream output = null;
    // written to a ".part" file that takes the name when whole, as WallpaperFiles.downloadToFile does
    File part = new File(paths[0] + ".part");
    try
    {
      Pair pair = WallpaperFiles.openStream(this.activity, Uri.parse(this.activity.wallpaper.wallpaperUri));
      input = (InputStream)pair.first;
      connection = (HttpURLConnection)pair.second;
      if (input == null) {
        throw new Exception();
      }
      output = new FileOutputStream(part);
      byte[] buffer = new byte[1024];
      int read;
      // Copies in 1 KB chunks until the stream ends.
      while ((read = input.read(buffer)) > 0) {
        output.write(buffer, 0, read);
      }
      output.flush();
      output.close();
      // The rename happens only after a full copy, so this method never leaves a half-written file
      // at the final path, which the existence check above relies on.
      if (!part.renameTo(new File(paths[0]))) {
        throw new Exception();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // The partial file is removed, so the next attempt starts the download from scratch.
      part.delete();
      return "Error";
    }
    finally
    {
      // Runs after success and failure alike, so whatever was opened before a failure is still
      // released.
      StreamUtils.closeQuietly(input);
      StreamUtils.closeQuietly(output);
      if (connection != null) {
        connection.disconnect();
      }
    }
    return paths[0];
  }
}
