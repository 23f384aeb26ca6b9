package com.rallalia.launcher.marshmallow.slidingmenu;

import android.os.AsyncTask;
import android.os.Build;

import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;

import java.util.ArrayList;

/**
 * Loads recent apps off the UI thread into owner.apps. It uses the API 21 query on 21 and later,
 * else the legacy one.
 */
final class LoadRecentAppsTask extends AsyncTask {
	final RecentAppsContainerView owner;

	LoadRecentAppsTask(RecentAppsContainerView owner2) {
		super();
		this.owner = owner2;
	}

	@Override
    protected final Object doInBackground(Object... params) {
		if (Build.VERSION.SDK_INT >= 21) {
			ArrayList recent = LauncherUtils.getRecentAppsApi21(this.owner.context);
			this.owner.apps = recent;
		} else {
			ArrayList recent = LauncherUtils.getRecentAppsLegacy(this.owner.context);
			this.owner.apps = recent;
		}
		return true;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean done = (Boolean)result;
		super.onPostExecute(done);
		// The row is rebuilt each time: apps after the first may have left the list, or all of them.
		if (done) {
			owner.appsAdapter.setApps(owner.apps);
		}
	}

}
