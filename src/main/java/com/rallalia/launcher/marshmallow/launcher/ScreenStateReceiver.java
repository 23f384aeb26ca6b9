package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.launcher.store.RecentAppsStore;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ScreenStateReceiver extends BroadcastReceiver {
	/**
	 * The {@link #Launcher} instance that this {@link #ScreenStateReceiver} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>ScreenStateReceiver</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #ScreenStateReceiver} is
	 *            associated with
	 */
	ScreenStateReceiver(Launcher launcher) {

		this.launcher = launcher;

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();

		// On screen off this clears user presence and a widget's resize frame. Unless a widget is
		// being added, the drawer closes to the desktop. The one-shot reset flag is cleared, the
		// workspace is notified, and recent apps are saved. All other actions are ignored.
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			launcher.userPresent = false;
			launcher.dragLayer.clearResizeFrame();
			launcher.updateVisibility();
			if (launcher.allAppsContainer!=null&&launcher.pendingAddInfo.container==-1){
				launcher.cancelPendingAdd();
			}

			if(SettingsPrefs.shouldResetOnScreenOff(launcher)){
				SettingsPrefs.setResetOnScreenOff(launcher,false);
				launcher.resetFlags[0]=false;

			}
			if (launcher.workspace != null){ launcher.workspace.onScreenOff();}

			// kept whether the recent row is on or off (LauncherModel), as the row turned on again reads them
			RecentAppsStore.getInstance(launcher).save();

		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			// Unlock restores presence and recomputes visibility.
			launcher.userPresent = true;
			launcher.updateVisibility();
		}
	}
}
