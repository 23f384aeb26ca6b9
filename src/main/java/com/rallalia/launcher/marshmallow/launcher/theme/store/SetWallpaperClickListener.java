package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;

/**
 * Applies the wallpaper on the current pager page, on a background thread.
 */
final class SetWallpaperClickListener
  implements View.OnClickListener
{
  WallpaperItem selectedItem;
  final WallpaperViewPagerActivity activity;
  
  SetWallpaperClickListener(WallpaperViewPagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    int currentItem = this.activity.pager.getCurrentItem();
    if (!this.activity.fromOnline)
    {
      EventLogger.logEvent(this.activity.getApplicationContext(), "click_local_set_wallpaper");
      // Local files are already on disk, so the item counts as loaded.
      this.selectedItem = new WallpaperItem(this.activity);
      this.selectedItem.loaded = true;
      this.selectedItem.path = ((String)this.activity.fileNames.get(currentItem));
    }
    else
    {
      EventLogger.logEvent(this.activity.getApplicationContext(), "click_online_set_wallpaper");
      // Online items keep their download state in the page view's tag.
      this.selectedItem = currentPageItem();
    }
    // Nothing happens until an online image has finished loading.
    if (this.selectedItem.loaded)
    {
      this.activity.showProgress(true);
      new Thread(new WallpaperApplyRunnable(this)).start();
    }
  }
  
  // Finds the page view lying at the pager's current scroll position.
  private WallpaperItem currentPageItem()
  {
    int scrollX = this.activity.pager.getScrollX();
    int paddingLeft = this.activity.pager.getPaddingLeft();
    WallpaperItem best = null;
    int bestDist = Integer.MAX_VALUE;
    for (int i = 0; i < this.activity.pager.getChildCount(); i++)
    {
      View child = this.activity.pager.getChildAt(i);
      Object tag = child.getTag();
      if (!(tag instanceof WallpaperItem)) {
        continue;
      }
      int dist = Math.abs(child.getLeft() - paddingLeft - scrollX);
      if (dist < bestDist)
      {
        bestDist = dist;
        best = (WallpaperItem)tag;
      }
    }
    return best;
  }
}
