/*
 * Records tapped row i as selectedIndex, calls the preference's onClick with -1
 * (DialogInterface.BUTTON_POSITIVE), then dismisses the dialog.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

final class IconListSelectListener implements com.afollestad.materialdialogs.n {
	final IconListPreference preference;

	IconListSelectListener(IconListPreference iconListPreference) {
		preference = iconListPreference;
	}

	public final void a(com.afollestad.materialdialogs.f dialog, int i) {
		preference.selectedIndex = i;
		preference.onClick(dialog, -1);
		dialog.dismiss();
	}
}
