package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.widget.RadioGroup;

/**
 * Maps each radio button to its tab, action bar title and menu mode. Other ids are ignored.
 */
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
    default: 
      return;
    case 2131559067: 
      this.task.activity.actionBar.setTitle(2131624667);
      this.task.activity.tabHost.setCurrentTabByTag("THEME");
      this.task.activity.updateMenu(false);
      return;
    case 2131559068: 
      this.task.activity.actionBar.setTitle(2131624669);
      this.task.activity.tabHost.setCurrentTabByTag("LOCKER");
      this.task.activity.updateMenu(false);
      return;
    case 2131559069: 
      this.task.activity.actionBar.setTitle(2131624668);
      this.task.activity.tabHost.setCurrentTabByTag("WALLPAPER");
      this.task.activity.updateMenu(false);
      return;
    case 2131559070: 
      this.task.activity.actionBar.setTitle(2131624671);
      this.task.activity.tabHost.setCurrentTabByTag("APPS");
      // Only the APPS tab calls updateMenu with true.
      this.task.activity.updateMenu(true);
      return;
    }
  }
}
