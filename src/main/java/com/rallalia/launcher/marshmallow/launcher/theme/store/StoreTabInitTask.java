/*
 * Builds the store's tab screen once the task reaches the main thread. The background step does no
 * work and returns false; onPostExecute then fills the activity's actionBar, tabHost and
 * radioGroup fields. It adds four tabs, THEME, LOCKER, WALLPAPER and APPS, each hosting its own
 * activity. It wires the radio group to StoreTabCheckListener and picks the opening tab from the
 * intent's EXTRA_TAB_STRING. The tags given here must match the ones StoreTabCheckListener
 * switches to.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;

final class StoreTabInitTask
  extends AsyncTask
{
  final LOStoreTabHostActivity activity;
  
  StoreTabInitTask(LOStoreTabHostActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    return Boolean.valueOf(false);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    // The cast relies on the result being the Boolean that doInBackground returns.
    super.onPostExecute((Boolean)result);
    this.activity.actionBar = this.activity.getActionBar();
    this.activity.tabHost = this.activity.getTabHost();
    this.activity.tabHost.getTabWidget().setStripEnabled(false);
    this.activity.tabHost.addTab(this.activity.tabHost.newTabSpec("THEME").setIndicator("THEME").setContent(new Intent(this.activity, ThemeTabActivity.class)));
    this.activity.tabHost.addTab(this.activity.tabHost.newTabSpec("LOCKER").setIndicator("LOCKER").setContent(new Intent(this.activity, LockerThemeTabActivity.class)));
    this.activity.tabHost.addTab(this.activity.tabHost.newTabSpec("WALLPAPER").setIndicator("WALLPAPER").setContent(new Intent(this.activity, WallpaperTabActivity.class)));
    Intent appsIntent = new Intent(this.activity, AdAppRecommendActivity.class);
    this.activity.tabHost.addTab(this.activity.tabHost.newTabSpec("APPS").setIndicator("APPS").setContent(appsIntent));
    this.activity.radioGroup = ((RadioGroup)this.activity.findViewById(R.id.store_tab_group));
    // A button left checked by a store made again from its saved state would take the check below
    // as no change, and its tab would not show.
    this.activity.radioGroup.clearCheck();
    // The listener is attached after the group is cleared and before the first check below, so
    // that check is what shows the opening tab.
    this.activity.radioGroup.setOnCheckedChangeListener(new StoreTabCheckListener(this));
    this.activity.initLauncher();
    this.activity.tabName = this.activity.getIntent() != null ? this.activity.getIntent().getStringExtra("EXTRA_TAB_STRING") : null;
    // For example, "LOCKER" checks the locker button. Any other non-null value, including "THEME"
    // or an unknown name, falls back to the theme tab, as does a missing extra.
    if (this.activity.tabName != null)
    {
      if (TextUtils.equals(this.activity.tabName, "WALLPAPER"))
      {
        this.activity.radioGroup.check(R.id.store_tab_wallpaper);
        return;
      }
      if (TextUtils.equals(this.activity.tabName, "LOCKER"))
      {
        this.activity.radioGroup.check(R.id.store_tab_locker);
        return;
      }
      if (TextUtils.equals(this.activity.tabName, "APPS"))
      {
        this.activity.radioGroup.check(R.id.store_tab_apps);
        return;
      }
      this.activity.radioGroup.check(R.id.store_tab_theme);
      return;
    }
    this.activity.radioGroup.check(R.id.store_tab_theme);
  }
}
