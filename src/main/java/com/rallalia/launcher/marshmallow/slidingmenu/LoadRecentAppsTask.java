package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.pm.ResolveInfo;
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
		// The row is rebuilt only when the most recent app's package differs from the last one
		// shown. A repeat of the same first app changes nothing.
		if (done && (owner.apps.size() > 0)) {
			if (!((ResolveInfo)owner.apps.get(0)).activityInfo.packageName.equals(owner.packageName)) {
				owner.appsAdapter.setApps(owner.apps);
				owner.packageName = ((ResolveInfo)owner.apps.get(0)).activityInfo.packageName;
			}
		} else if (done && owner.packageName != null) {
			// nothing used in the last day any more: the row empties
			owner.appsAdapter.setApps(owner.apps);
			owner.packageName = null;
		}
	}

}
