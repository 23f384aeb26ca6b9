/*
 * Click handler that opens the follow dialog through FootMenuPreference.showFollowDialog, passing
 * the preference and its context.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.View;

final class FootMenuClickListener implements View.OnClickListener {
	final FootMenuPreference preference;

	FootMenuClickListener(FootMenuPreference preference2) {
		preference = preference2;
	}

	public final void onClick(View view) {
		FootMenuPreference.showFollowDialog(preference, preference.getContext());
	}
}
