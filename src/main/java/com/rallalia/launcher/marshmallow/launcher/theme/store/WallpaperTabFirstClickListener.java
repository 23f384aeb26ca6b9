/*
 * Switches the wallpaper tab activity to page 0 when the attached view is clicked.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class WallpaperTabFirstClickListener
  implements View.OnClickListener
{
  final WallpaperTabActivity activity;
  
  WallpaperTabFirstClickListener(WallpaperTabActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.selectPage(0);
  }
}
