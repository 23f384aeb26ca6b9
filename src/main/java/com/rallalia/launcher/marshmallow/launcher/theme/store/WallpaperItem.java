/*
 * Per-page state: the local file path, and whether that file is ready to set or crop.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

final class WallpaperItem
{
  public String path;
  
  WallpaperItem(WallpaperViewPagerActivity activity)
  {
    this.path = null;
    this.loaded = false;
  }
  
  public boolean loaded;
}
