/*
 * A tap on the select screen's confirm button acts by the screen's start type: 201 returns the
 * selection, 202 commits a widget, and any other type does nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class SelectModeClickListener implements View.OnClickListener {
	final AppsSelectActivity activity;

	SelectModeClickListener(AppsSelectActivity activity) {
		super();
		this.activity = activity;
		return;
	}

	public final void onClick(View view) {
		// a quick second tap reaches the screen that is closing already
		if (this.activity.isFinishing()) {
			return;
		}
		switch (this.activity.startType) {
			case 201: {
				this.activity.returnSelection();
				break;
			}
			case 202: {
				this.activity.commitWidget();
				break;
			}
		}
		return;
	}
}
