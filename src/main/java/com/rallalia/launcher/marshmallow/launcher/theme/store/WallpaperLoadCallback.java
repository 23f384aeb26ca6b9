/*
 * Callback handed to the image request for an online page, together with whether the full image
 * already existed locally. a() shows the not-found view and hides progress. b() marks an existing
 * local copy as ready; for an image shown from the network it starts a WallpaperSaveTask that
 * downloads the wallpaper URI to the given path.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

final class WallpaperLoadCallback
  implements com.a.a.m
{
  final WallpaperPagerAdapter adapter;
  private final boolean loaded;
  private final String path;
  private final WallpaperItem item;
  
  WallpaperLoadCallback(WallpaperPagerAdapter adapter, boolean loaded, String path, WallpaperItem item)
  {
    this.adapter = adapter;
    this.loaded = loaded;
    this.path = path;
    this.item = item;
  }
  
  @Override
  public final void a()
  {
    this.adapter.activity.showNotFound();
    this.adapter.activity.showProgress(false);
  }
  
  @Override
  public final void b()
  {
    if (!this.loaded)
    {
      // Shown from the network, so save a local copy before it can be applied
      WallpaperSaveTask saveTask = new WallpaperSaveTask(this.adapter.activity);
      saveTask.setUrl(this.adapter.activity.wallpaper.wallpaperUri);
      saveTask.execute(new String[] { this.path });
      saveTask.setItem(this.item);
      return;
    }
    this.item.loaded = true;
    this.adapter.activity.showProgress(false);
  }
}
