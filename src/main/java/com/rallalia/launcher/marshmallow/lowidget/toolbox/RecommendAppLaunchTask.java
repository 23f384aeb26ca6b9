/*
 * Launches the package named by the view's packageName when the delayed click task runs. If the
 * view was inflated without a package attribute, the name is null and nothing is launched.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class RecommendAppLaunchTask implements Runnable {
	
	final RecommendAppClickListener parentListener;

	RecommendAppLaunchTask(RecommendAppClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void run() {
		if(this.parentListener.view.packageName != null){
			PackageUtils.launchApp(this.parentListener.view.getContext(), this.parentListener.view.packageName);
		}
	}

}
