/*
 * Click handler that calls PackageUtils.showSettings with the preference's context; the clicked
 * view plays no part.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class FootMenuUtilClickListener implements View.OnClickListener {
	final FootMenuPreference preference;

	FootMenuUtilClickListener(FootMenuPreference preference2) {
		preference = preference2;
	}

	public final void onClick(View view) {
		PackageUtils.showSettings(preference.getContext());
	}
}
