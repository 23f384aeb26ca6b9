/*
 * Cancel button of the select screen: it sets RESULT_CANCELED as the screen's result and closes
 * it, so the caller gets no selection.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final AppsSelectActivity activity;

	CancelClickListener(AppsSelectActivity activity) {
		super();
		this.activity = activity;
		return;
	}

	public final void onClick(View view) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
		return;
	}
}
