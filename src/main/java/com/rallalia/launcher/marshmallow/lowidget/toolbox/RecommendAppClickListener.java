/*
 * Debounces clicks on a RecommendAppView. Each click removes any pending launch and posts it again
 * after Launcher.clickDelay on the activity's decor-view handler, so quick repeated clicks launch
 * the app once. The context must be an Activity, since it is cast to one.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class RecommendAppClickListener implements View.OnClickListener {
	
	final RecommendAppView view;
	private final Context context;
	/**
	 * A single Runnable instance is needed so that removeCallbacks matches the earlier post.
	 */
	private final Runnable launchTask;

	RecommendAppClickListener(RecommendAppView view, Context context) {
		this.view = view;
		this.context = context;
		this.launchTask = new RecommendAppLaunchTask(this);
	}

	@Override
	public final void onClick(View v) {
		((Activity) context).getWindow().getDecorView().getHandler().removeCallbacks(launchTask);
		((Activity) context).getWindow().getDecorView().getHandler().postDelayed(launchTask, Launcher.clickDelay);
	}

}
