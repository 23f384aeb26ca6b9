/*
 * Saves an online wallpaper to local storage in the background. setUrl and setItem supply the
 * source URI and the page item, and execute takes the target path. Back on the main thread, it
 * marks the item loaded when the item's path now holds a file, and it hides progress either way.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;

final class WallpaperSaveTask
  extends AsyncTask
{
  final WallpaperViewPagerActivity activity;
  private WallpaperItem item = null;
  private String url = null;
  
  WallpaperSaveTask(WallpaperViewPagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    // The first path is the file to write; any others are ignored.
    String[] paths = (String[])params;
    WallpaperFiles.downloadToFile(this.activity, this.url, paths[0]);
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    // A failed save leaves no file: the page cannot be set, and says so
    if (WallpaperFiles.fileExists(this.item.path)) {
      this.item.loaded = true;
    } else {
      this.activity.showNotFound();
    }
    this.activity.showProgress(false);
  }
  
  public final void setUrl(String url)
  {
    this.url = url;
  }
  
  public final void setItem(WallpaperItem item)
  {
    this.item = item;
  }
}
