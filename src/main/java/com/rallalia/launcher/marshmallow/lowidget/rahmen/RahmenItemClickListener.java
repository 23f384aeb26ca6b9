/*
 * Handles a tap on a frame choice: it saves the chosen name for the widget id that started the
 * activity, broadcasts actionSelectPhoto with that id and the drop flag, then closes the picker.
 * Both extras come from the activity's starting intent, as put there by
 * SelectRahmenActivity.launch.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RahmenItemClickListener implements AdapterView.OnItemClickListener {
	private final SelectRahmenActivity activity;

	RahmenItemClickListener(SelectRahmenActivity selectRahmenActivity) {
		super();
		this.activity = selectRahmenActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name comes from the row's tag set in RahmenAdapter.getView, not from position.
		String rahmenName = ((RahmenItem) view.getTag()).getName();
		int widgetId = activity.getIntent().getIntExtra(RahmenWidget.extraWidgetId, 0);
		boolean isDropWidget = activity.getIntent()
				.getBooleanExtra(RahmenWidget.extraIsDropWidget, false);

		// saving the user selection
		activity.saveSelection(rahmenName, widgetId);

		// notifying about the selection
		Intent broadcast = new Intent(RahmenWidget.actionSelectPhoto);
		// The selection is saved above, before this broadcast is sent; a missing widget id extra
		// is sent as 0.
		broadcast.putExtra(RahmenWidget.extraWidgetId, widgetId);
		broadcast.putExtra(RahmenWidget.extraIsDropWidget, isDropWidget);
		activity.sendBroadcast(broadcast);

		activity.finish();
	}
}
