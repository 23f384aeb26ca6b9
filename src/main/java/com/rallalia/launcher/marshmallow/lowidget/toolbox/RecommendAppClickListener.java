package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

/**
 * Defers launching the recommended app by Launcher.clickDelay. The context must be an Activity
 * with an attached window, or the cast or handler lookup fails.
 */
final class RecommendAppClickListener implements View.OnClickListener {
	
	final RecommendAppView view;
	private final Context context;
	private final Runnable launchTask;

	RecommendAppClickListener(RecommendAppView view, Context context) {
		this.view = view;
		this.context = context;
		this.launchTask = new RecommendAppLaunchTask(this);
	}

	@Override
	public final void onClick(View v) {
		Runnable launchTask = this.launchTask;
		Context context = this.context;

		((Activity) context).getWindow().getDecorView().getHandler().removeCallbacks(launchTask);
		Context context2 = this.context;
		((Activity) context2).getWindow().getDecorView().getHandler().postDelayed(launchTask, Launcher.clickDelay);
	}

}
