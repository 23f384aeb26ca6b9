package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Shows each battery broadcast's level, in percent of its scale, and charging state on the icon.
 */
final class BatteryIconReceiver extends BroadcastReceiver {
	final BatteryIcon icon;

	BatteryIconReceiver(BatteryIcon icon) {
		this.icon = icon;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		this.icon.updateBatteryLevel(level * 100 / scale, intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
	}
}
