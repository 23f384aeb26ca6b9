/*
 * Closes the wallpaper pager activity when the attached view is clicked, without setting any
 * result here.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class FinishActivityClickListener
  implements View.OnClickListener
{
  final WallpaperViewPagerActivity activity;
  
  FinishActivityClickListener(WallpaperViewPagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
