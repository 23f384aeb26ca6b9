/*
 * While the activity stays attached, waits three seconds and then broadcasts the top-item update
 * action, over and over; interrupted sleeps are swallowed, and the flag is read only before each
 * wait.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.Intent;

final class AutoScrollThread extends Thread {
	final PicksShowAllActivity activity;
	private AutoScrollThread(PicksShowAllActivity showAllActivity) {
		super();
		activity = showAllActivity;
	}
	AutoScrollThread(PicksShowAllActivity showAllActivity, byte byte0) {
		this(showAllActivity);
	}
	public final void run() {
		while(activity.attached) {
			try {
				sleep(3000L);
			} catch(Exception exception) { }
			Intent i = new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_PICKS_TOP_ITEM");
			activity.sendBroadcast(i);
		}
	}
}
