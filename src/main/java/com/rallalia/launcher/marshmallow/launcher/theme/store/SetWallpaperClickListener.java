/*
 * Starts applying the wallpaper on the page the pager is showing. It logs whether the click came
 * from the local or the online source and fixes selectedItem. It then shows progress and hands the
 * work to a background thread running WallpaperApplyRunnable, which reads selectedItem back from
 * this listener.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;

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
      this.selectedItem = new WallpaperItem(this.activity);
      this.selectedItem.loaded = true;
      this.selectedItem.path = ((String)this.activity.fileNames.get(currentItem));
    }
    else
    {
      EventLogger.logEvent(this.activity.getApplicationContext(), "click_online_set_wallpaper");
      this.selectedItem = ((WallpaperItem)this.activity.pager.getChildAt(currentItem).getTag());
    }
    // Nothing happens for an item that is not loaded yet, such as an online page whose local copy
    // is still being saved.
    if (this.selectedItem.loaded)
    {
      this.activity.showProgress(true);
      new Thread(new WallpaperApplyRunnable(this)).start();
    }
  }
}
