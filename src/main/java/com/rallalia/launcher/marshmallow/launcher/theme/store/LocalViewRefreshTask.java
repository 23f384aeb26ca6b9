/*
 * Reloads the local view's themes and then caches their wallpapers, in that order, on whatever
 * thread runs this.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

final class LocalViewRefreshTask
  implements Runnable
{
  final WallpaperLocalView view;
  
  LocalViewRefreshTask(WallpaperLocalView view)
  {
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    this.view.loadThemes();
    this.view.cacheThemeWallpapers();
  }
}
