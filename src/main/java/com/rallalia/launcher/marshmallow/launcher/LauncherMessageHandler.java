/*
 * Handles the launcher's main-thread messages by their what code. Code 1 staggers the advancing of
 * auto-advance widget views and schedules the next round. Codes 2013 to 2018 each add a fixed
 * entry through addMiui, passing arg1. Code 3001 removes the bitmap view at index arg1, or, when
 * arg1 is -1, adds the Bitmap carried in obj.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Advanceable;

final class LauncherMessageHandler extends Handler {

	/**
	 * The {@link #Launcher} instance that this {@link #LauncherMessageHandler} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>LauncherMessageHandler</code>.
	 *
	 * @param launcher1
	 *            The {@link #Launcher} instance that this {@link #LauncherMessageHandler} is
	 *            associated with
	 */
	LauncherMessageHandler(Launcher launcher1) {

		launcher = launcher1;

	}

	@Override
	public void handleMessage(Message msg) {

		if(msg.what==1){
			int i = 0;
			// Each widget's advance is posted 250 ms after the previous one: the first at 0 ms,
			// the third at 500 ms. Views that are not Advanceable still use up a slot.
			for (View subView : launcher.widgetsToAdvance.keySet()) {
				final View view3 = subView.findViewById(launcher.widgetsToAdvance.get(subView).autoAdvanceViewId);
				int delay = i * 250;
				if (view3 instanceof Advanceable) {
					postDelayed(new ViewAdvancer(this, view3), delay);
				}
				i++;
			}
			launcher.scheduleNextAdvance();
			return;
		}

		if(msg.what==2013){
			launcher.addMiui(Launcher.ThemeGmail, msg.arg1);
		}else if(msg.what==2014){
			launcher.addMiui(Launcher.ThemeGmailCalendar, msg.arg1);
		}else if(msg.what==2015){
			launcher.addMiui(Launcher.ThemeGoogleClock, msg.arg1);
		}else if(msg.what==2016){
			launcher.addMiui("com.fsck.k9;com.fsck.k9.activity.Accounts;K-9 Mail;", msg.arg1);
		}else if(msg.what==2017){
			launcher.addMiui("com.android.email;com.android.email.activity.Welcome;Email;", msg.arg1);
		}else if(msg.what==2018){
			launcher.addMiui("com.whatsapp;com.whatsapp.Main;", msg.arg1);
		}
		if (msg.what == 3001) {
			if (msg.arg1 != -1) {
				int pos = msg.arg1;
				if (launcher.bitmapContainer != null) {
					// An index at or beyond the container's child count is ignored, and so is a
					// missing container.
					if (launcher.bitmapContainer.getChildCount() > pos) {
						launcher.bitmapContainer.removeViewAt(pos);
					}
				}
			} else {
				launcher.addBitmapView((Bitmap) msg.obj);
			}
		}
	}
}
