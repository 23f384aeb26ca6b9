/*
 * Refreshes the store activity's picks tab icon when a broadcast with the app-picks-new action
 * arrives. The receiver holds the store activity and writes to its picksButton field directly.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RadioButton;

import com.rallalia.launcher.marshmallow.R;

final class AppPicksNewReceiver
  extends BroadcastReceiver
{
  final LOStoreTabHostActivity activity;
  
  AppPicksNewReceiver(LOStoreTabHostActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // A null intent, or a broadcast with any other action, is ignored.
    if ((intent != null) && (TextUtils.equals(intent.getAction(), "com.rallalia.launcher.marshmallow.ACTION_APP_PICKS_IS_NEW")))
    {
      // Looks up the apps tab button only once and stores it on the activity, so later broadcasts
      // reuse it.
      if (this.activity.picksButton == null) {
        this.activity.picksButton = ((RadioButton)this.activity.findViewById(R.id.store_tab_apps));
      }
      this.activity.setPicksIcon();
    }
  }
}
