/*
 * Click handler for the widget's more button: it passes "APPS" to LOStoreTabHostActivity.start,
 * using the owning widget's context.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity;

/**
 * Opens the app store when clicked.
 */
final class OpenAppsStoreListener implements View.OnClickListener {

	final AdRecommendWidgetView owner;

	@Override
	public final void onClick(View view) {
		// 打开应用商店
		LOStoreTabHostActivity.start(owner.context, "APPS");
	}

	OpenAppsStoreListener(AdRecommendWidgetView widgetView) {
		super();
		owner = widgetView;
	}
}
