/*
 * Click handler that passes the owning FootMenuPreference to the static
 * FootMenuPreference.openPage, which does all the work.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.View;

final class FootMenuActionClickListener implements View.OnClickListener {
	final FootMenuPreference preference;

	FootMenuActionClickListener(FootMenuPreference footMenuPreference) {
		preference = footMenuPreference;
	}

	public final void onClick(View view) {
		FootMenuPreference.openPage(preference);
	}
}
