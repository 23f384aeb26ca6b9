/*
 * A Runnable that opens BatterySaverActivity, using the context stored on the icon and reached
 * through the listener that posted it.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.BatterySaverActivity;

final class BatteryIconLaunchTask implements Runnable {

	final BatteryIconClickListener parentListener;

	BatteryIconLaunchTask(BatteryIconClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void run() {
		BatterySaverActivity.launch(this.parentListener.icon.context);
	}

}
