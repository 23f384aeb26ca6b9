/*
 * Closes the dialog given to its constructor on any click. Every view that uses this handler
 * closes that same dialog, whichever view was tapped.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.View;

final class FootMenuDialogCloseListener implements View.OnClickListener {
	final FootMenuPreference preference;
	private final com.afollestad.materialdialogs.f dialog;

	FootMenuDialogCloseListener(FootMenuPreference footMenuPreference, com.afollestad.materialdialogs.f fVar) {
		preference = footMenuPreference;
		dialog = fVar;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
