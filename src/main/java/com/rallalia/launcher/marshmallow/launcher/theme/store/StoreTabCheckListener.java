/*
 * Keeps the store's action bar title, visible tab and menu in step with the tab radio buttons.
 * Each known button sets its title string and switches the tab host to the tag that
 * StoreTabInitTask added. It then calls updateMenu, which gets true only for the apps tab.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.widget.RadioGroup;

import com.rallalia.launcher.marshmallow.R;

final class StoreTabCheckListener
  implements RadioGroup.OnCheckedChangeListener
{
  final StoreTabInitTask task;
  
  StoreTabCheckListener(StoreTabInitTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    switch (checkedId)
    {
    // Unknown ids change nothing, and neither does the -1 a RadioGroup reports when its check is
    // cleared.
    default: 
      return;
    case R.id.store_tab_theme: 
      this.task.activity.actionBar.setTitle(R.string.store_title_themes);
      this.task.activity.tabHost.setCurrentTabByTag("THEME");
      this.task.activity.updateMenu(false);
      return;
    case R.id.store_tab_locker: 
      this.task.activity.actionBar.setTitle(R.string.store_title_locker);
      this.task.activity.tabHost.setCurrentTabByTag("LOCKER");
      this.task.activity.updateMenu(false);
      return;
    case R.id.store_tab_wallpaper: 
      this.task.activity.actionBar.setTitle(R.string.store_title_wallpapers);
      this.task.activity.tabHost.setCurrentTabByTag("WALLPAPER");
      this.task.activity.updateMenu(false);
      return;
    case R.id.store_tab_apps: 
      this.task.activity.actionBar.setTitle(R.string.store_title_apps);
      this.task.activity.tabHost.setCurrentTabByTag("APPS");
      this.task.activity.updateMenu(true);
      return;
    }
  }
}
