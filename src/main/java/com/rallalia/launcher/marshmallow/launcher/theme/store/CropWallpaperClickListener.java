/*
 * Opens the wallpaper cropper for the page the pager is showing, passing the picture as a file URI
 * and asking for a result with request code 1. When browsing local files it builds a fresh item
 * from the activity's file list. For an online wallpaper it takes the item stored as the page
 * view's tag.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class CropWallpaperClickListener
  implements View.OnClickListener
{
  WallpaperItem selectedItem;
  final WallpaperViewPagerActivity activity;
  
  CropWallpaperClickListener(WallpaperViewPagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    int currentItem = this.activity.pager.getCurrentItem();
    if (!this.activity.fromOnline)
    {
      this.selectedItem = new WallpaperItem(this.activity);
      this.selectedItem.loaded = true;
      this.selectedItem.path = ((String)this.activity.fileNames.get(currentItem));
    }
    else
    {
      this.selectedItem = ((WallpaperItem)this.activity.pager.getChildAt(currentItem).getTag());
    }
    // An online page whose picture has not loaded yet is skipped, so the click does nothing.
    if ((this.selectedItem != null) && (this.selectedItem.loaded))
    {
      Intent intent = new Intent(this.activity, WallpaperCropperActivity.class);
      intent.setData(Uri.fromFile(new File(this.selectedItem.path)));
      this.activity.startActivityForResult(intent, 1);
    }
  }
}
