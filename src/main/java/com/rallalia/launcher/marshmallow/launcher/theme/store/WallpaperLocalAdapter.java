/*
 * Feeds a grid of locally cached wallpapers. Cell 0 is an add item with its own layout, and cell n
 * shows the thumbnail of the activity's cachedWallpapers entry n - 1. Cell width comes from the
 * screen width: the columns share what is left after a 10 dp gap on both sides of each column, and
 * the height is 80% of that width. Each thumbnail cell is tagged with its file name, minus a
 * trailing ".png".
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.aj;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;

import java.io.File;

final class WallpaperLocalAdapter
  extends BaseAdapter
{
  final WallpaperLocalView activity;
  int columnCount;
  int width;
  int height;
  
  WallpaperLocalAdapter(WallpaperLocalView localView)
  {
    this.activity = localView;
    this.columnCount = localView.getContext().getResources().getInteger(R.integer.wallpaper_local_cols);
    // For example, a 1080 px wide screen at density 3 with 3 columns gives (1080 - 10*4*3) / 3 =
    // 320 px wide and 256 px high.
    this.width = ((int)((DeviceMetrics.screenWidth - 10.0F * (1 + this.columnCount) * DeviceMetrics.density) / this.columnCount));
    this.height = ((int)(0.8F * this.width));
  }
  
  @Override
  public final int getCount()
  {
    // The first cell is the header item, the rest are the cached wallpapers
    return 1 + this.activity.cachedWallpapers.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View itemView;
    // A reused thumbnail cell is not taken for the new-picture cell, which has no thumbnail slot
    if ((convertView == null) || ((position == 0) && (convertView.findViewById(R.id.local_wallpaper_thumb) != null)))
    {
      if (position == 0) {
        itemView = LayoutInflater.from(this.activity.activity).inflate(R.layout.w_local_add_item, parent, false);
      } else {
        itemView = LayoutInflater.from(this.activity.activity).inflate(R.layout.w_local_item, parent, false);
      }
      itemView.getLayoutParams().height = this.height;
    }
    else
    {
      itemView = convertView;
    }
    // bindThumbnail returns false for position 0 and for a view that has no thumbnail slot, such
    // as a reused add cell.
    boolean bindSuccess = bindThumbnail(itemView, position);
    if ((!bindSuccess) && (position != 0))
    {
      // A recycled header view has no thumbnail slot, so inflate a fresh item
      itemView = LayoutInflater.from(this.activity.activity).inflate(R.layout.w_local_item, parent, false);
      itemView.getLayoutParams().height = this.height;
      
      bindThumbnail(itemView, position);
    }
    return itemView;
  }
  
  /**
   * Binds the cell at the given position to its cached file and sets the tag; it returns true only
   * when the cell was bound.
   */
  private boolean bindThumbnail(View convertView, int position)
  {
    if (position != 0)
    {
      ImageView imageView = (ImageView)convertView.findViewById(R.id.local_wallpaper_thumb);
      if (imageView != null)
      {
        Uri uri = Uri.fromFile(new File((String)this.activity.cachedWallpapers.get(position - 1)));
        
        aj.a(this.activity.activity).a(uri).a(this.width, this.height).b().a(this.activity.placeholder).a(imageView);
        // For example, a file named "blue.png" gives the tag "blue", while "blue.jpg" stays
        // "blue.jpg".
        convertView.setTag(new File((String)this.activity.cachedWallpapers.get(position - 1)).getName().replaceFirst("\\.png$", ""));
        return true;
      }
    }
    return false;
  }
}
