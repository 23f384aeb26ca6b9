package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level in percent in the tools container's state; the battery saver tool
 * shows it.
 */
final class BatteryChangeReceiver extends BroadcastReceiver {
    final LOtoolsContainerView owner;

    BatteryChangeReceiver(LOtoolsContainerView view) {
        owner = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        owner.state = scale > 0 ? level * 100 / scale : 0;
        if (owner.titleView != null) {
            owner.titleView.setText(context.getString(R.string.tools_battery_saver_level, owner.state));
        }
    }
}
