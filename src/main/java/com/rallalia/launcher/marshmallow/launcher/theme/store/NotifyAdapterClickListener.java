/*
 * Refreshes the wallpaper pager adapter when the attached view is clicked. The activity passed to
 * the constructor is not kept.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class NotifyAdapterClickListener
  implements View.OnClickListener
{
  private final WallpaperPagerAdapter adapter;
  
  NotifyAdapterClickListener(WallpaperViewPagerActivity activity, WallpaperPagerAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.adapter.notifyDataSetChanged();
  }
}
