package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class AppOpenClickListener implements View.OnClickListener {
	final SearchResultsAdapter adapter;
	private final AppInfo app;

	AppOpenClickListener(SearchResultsAdapter adapter, AppInfo info) {
		super();
		this.adapter = adapter;
		this.app = info;
		return;
	}

	/**
	 * Starts this exact app (a package may have several), as the launcher starts its apps. The
	 * keyboard and search are closed only when hosted in a Launcher.
	 */
	public final void onClick(View view) {
		PackageUtils.launchApp(this.adapter.searchView.context, this.app.componentName.getPackageName(), this.app.componentName.getClassName());
		if ((this.adapter.searchView.context instanceof Launcher)) {
			this.adapter.searchView.hideKeyboard();
			((Launcher) this.adapter.searchView.context).closeAppsSearch();
		}
		return;
	}
}
