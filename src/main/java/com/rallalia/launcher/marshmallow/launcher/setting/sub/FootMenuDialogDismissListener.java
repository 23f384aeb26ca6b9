/*
 * Click handler that dismisses the dialog captured when it was built. The clicked view and the
 * stored preference play no part in the outcome.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.View;

final class FootMenuDialogDismissListener implements View.OnClickListener {
	final FootMenuPreference preference;
	private final com.afollestad.materialdialogs.f dialog;

	FootMenuDialogDismissListener(FootMenuPreference preference2, com.afollestad.materialdialogs.f fVar) {
		preference = preference2;
		dialog = fVar;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
