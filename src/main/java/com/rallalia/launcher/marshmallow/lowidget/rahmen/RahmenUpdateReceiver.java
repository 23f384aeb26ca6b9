/*
 * Reacts to the actionUpdate broadcast by reloading the owning widget's record from its store and
 * redrawing its preview. Other actions and a null intent are ignored, and when load returns null
 * the current image stays.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenData;

final class RahmenUpdateReceiver extends BroadcastReceiver {
	private final RahmenWidget widget;

	RahmenUpdateReceiver(RahmenWidget rahmenWidget) {
		super();
		this.widget = rahmenWidget;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// TextUtils.equals also copes with a null action.
		if (intent != null && TextUtils.equals(intent.getAction(), RahmenWidget.actionUpdate)) {
			RahmenData data = widget.store.load(widget.widgetId);
			if (data != null) {
				widget.refreshPreview(data);
			}
		}
	}
}
