/*
 * Builds the pages of the wallpaper pager. Online mode has one page, for the activity's wallpaper;
 * local mode has one page per fileNames entry, or none when the list is null. Each page is a
 * PhotoView tagged with a WallpaperItem, which the crop and set listeners read back in online
 * mode. Low-memory devices decode pictures directly, sampled to the screen, and hand online
 * downloads to WallpaperLoadTask2. Other devices go through an image request with a placeholder.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.aj;
import com.a.a.ay;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.rallalia.launcher.marshmallow.photoview.PhotoView;

import java.io.File;

final class WallpaperPagerAdapter
  extends PagerAdapter
{
  final WallpaperViewPagerActivity activity;
  
  WallpaperPagerAdapter(WallpaperViewPagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    return createPageView(container, position);
  }
  
  @Override
  public final int getCount()
  {
    if (this.activity.fromOnline) {
      return 1;
    }
    return this.activity.fileNames == null ? 0 : this.activity.fileNames.size();
  }
  
  /**
   * Creates, fills and adds one page; the returned view is also the object that isViewFromObject
   * compares against.
   */
  private View createPageView(ViewGroup container, int position)
  {
    Context context = null;
    if (container != null) {
      context = container.getContext();
    }
    if (context == null) {
      context = this.activity;
    }
    PhotoView photoView = new PhotoView(context);
    try
    {
      WallpaperItem item = new WallpaperItem(this.activity);
      photoView.setTag(item);
      if (this.activity.fromOnline)
      {
        Uri uri = Uri.parse(this.activity.wallpaper.wallpaperUri);
        String localPath = WallpaperFiles.cachePath(uri);
        // Device metrics are loaded on first use, so the memory test below has a value.
        if (DeviceMetrics.totalMemory == null) {
          DeviceMetrics.loadDisplayMetrics(context);
        }
        if (DeviceMetrics.totalMemory < 1000000L)
        {
          // Low-memory devices show the thumbnail and download the full image themselves
          photoView.setImageBitmap(BitmapFactory.decodeFile(this.activity.wallpaper.localPath));
          WallpaperLoadTask2 loadTask = new WallpaperLoadTask2(this.activity);
          loadTask.setImageView(photoView);
          loadTask.execute(new String[] { localPath });
          // This early return adds the page itself, because the shared addView further down is
          // skipped.
          container.addView(photoView, -1, -1);
          return photoView;
        }
        // When the full image is already cached, the request loads the local file instead of the
        // network URI, and the callback marks the item loaded directly.
        boolean exists = new File(localPath).exists();
        if (exists) {
          uri = Uri.fromFile(new File(localPath));
        }
        // The path points at the cache location even before the download; loaded stays false until
        // the image or its saved copy is ready.
        item.path = localPath;
        Drawable placeholder = BitmapDrawable.createFromPath(this.activity.wallpaper.localPath);
        if (this.activity.wallpaper.description != null) {
          ((TextView)this.activity.findViewById(R.id.wallpaper_description)).setText(this.activity.wallpaper.description);
        }
        ay request = aj.a(container.getContext()).a(uri);
        if (placeholder == null) {
          request.a(R.mipmap.wallpaper_loading);
        } else {
          request.a(placeholder);
        }
        request.a(photoView, new WallpaperLoadCallback(this, exists, localPath, item));
      }
      else
      {
        item.path = ((String)this.activity.fileNames.get(position));
        // Local files are ready at once, so set and crop work without waiting.
        item.loaded = true;
        if (DeviceMetrics.totalMemory == null) {
          DeviceMetrics.loadDisplayMetrics(context);
        }
        if (DeviceMetrics.totalMemory < 1000000L)
        {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(item.path, options);
          int outWidth = options.outWidth;
          int outHeight = options.outHeight;
          // For example, a 4000x3000 file on a 1080x1920 screen gives max(3, 1) = 3.
          options.inSampleSize = (outWidth <= DeviceMetrics.screenWidth) && (outHeight <= DeviceMetrics.screenHeight) ? 1
            : Math.max(outWidth / DeviceMetrics.screenWidth, outHeight / DeviceMetrics.screenHeight);
          options.inJustDecodeBounds = false;
          photoView.setImageBitmap(BitmapFactory.decodeFile(item.path, options));
        }
        else
        {
          aj.a(container.getContext()).a(Uri.fromFile(new File(item.path))).a(R.mipmap.wallpaper_loading).a(photoView);
        }
      }
      container.addView(photoView, -1, -1);
    }
    catch (Exception e)
    {
      com.b.a.b_2.a(this.activity.getApplicationContext(), e);
      // A page that failed before it was added is still added, so the pager gets a view for that
      // position, even if it is blank.
      if (photoView.getParent() == null) {
        container.addView(photoView, -1, -1);
      }
    }
    return photoView;
  }
  
  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }
  
  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
  
  @Override
  public final int getItemPosition(Object object)
  {
    // POSITION_NONE, so pages are rebuilt on notifyDataSetChanged
    return -2;
  }
  
}
