/*
 * Click handler that shows the tips dialog through FootMenuPreference.showTipsDialog, passing the
 * preference and its context.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.View;

final class FootMenuSecondClickListener implements View.OnClickListener {
	final FootMenuPreference preference;

	FootMenuSecondClickListener(FootMenuPreference preference2) {
		preference = preference2;
	}

	public final void onClick(View view) {
		FootMenuPreference.showTipsDialog(preference, preference.getContext());
	}
}
