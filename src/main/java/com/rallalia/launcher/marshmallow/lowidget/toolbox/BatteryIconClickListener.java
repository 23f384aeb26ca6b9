/*
 * Debounces clicks on the battery icon. Each click removes any pending launch and posts it again
 * after Launcher.clickDelay on the activity's decor-view handler, so a burst of clicks leads to a
 * single launch. The context must be an Activity, since it is cast to one.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class BatteryIconClickListener implements View.OnClickListener {

	final BatteryIcon icon;

	private final Context context;

	/**
	 * The same Runnable instance is kept for the listener's lifetime so removeCallbacks can find
	 * and cancel the earlier post.
	 */
	private final Runnable launchTask;

	BatteryIconClickListener(BatteryIcon icon, Context context) {
		this.icon = icon;
		this.context = context;
		this.launchTask = new BatteryIconLaunchTask(this);
	}

	@Override
	public final void onClick(View v) {
		((Activity) context).getWindow().getDecorView().getHandler().removeCallbacks(launchTask);
		((Activity) context).getWindow().getDecorView().getHandler().postDelayed(launchTask, Launcher.clickDelay);
	}

}
