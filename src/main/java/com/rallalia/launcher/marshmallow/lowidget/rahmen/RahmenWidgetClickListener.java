/*
 * Starts the photo pick flow for the owning widget's id each time the widget's clickable area is
 * tapped.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.view.View;

final class RahmenWidgetClickListener implements View.OnClickListener {
	private final RahmenWidget widget;

	RahmenWidgetClickListener(RahmenWidget widget) {
		super();
		this.widget = widget;
	}

	@Override
	public final void onClick(View v) {
		RahmenWidget.launchSelectPhoto(widget.getContext(), widget.widgetId);

	}
}
