/*
 * Switches the wallpaper tab activity to page 1 when the attached view is clicked; it pairs with
 * the page 0 listener.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class WallpaperTabSecondClickListener
  implements View.OnClickListener
{
  final WallpaperTabActivity activity;
  
  WallpaperTabSecondClickListener(WallpaperTabActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.selectPage(1);
  }
}
