/*
 * A tap on a search result's locate icon passes the app captured at bind time to the adapter's
 * launchApp.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class AppLocateClickListener implements View.OnClickListener {
	final SearchResultsAdapter adapter;
	private final AppInfo app;

	AppLocateClickListener(SearchResultsAdapter adapter, AppInfo app) {
		super();
		this.adapter = adapter;
		this.app = app;
		return;
	}

	public final void onClick(View view) {
		this.adapter.launchApp(this.app);
		return;
	}
}
