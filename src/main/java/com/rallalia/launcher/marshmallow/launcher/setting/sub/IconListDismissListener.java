package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.DialogInterface;

final class IconListDismissListener implements DialogInterface.OnDismissListener {
	final IconListPreference preference;

	IconListDismissListener(IconListPreference iconListPreference) {
		preference = iconListPreference;
	}

	/**
	 * Saves the chosen value only when a row was tapped and the change listener accepts it.
	 */
	public final void onDismiss(DialogInterface dialogInterface) {
		if (preference.picked && preference.selectedIndex >= 0 && preference.entryValues != null) {
			// taken once: a second list a double tap opened, closed after it, picks nothing
			preference.picked = false;
			String charSequence = preference.entryValues[preference.selectedIndex].toString();
			if (preference.callChangeListener(charSequence) && charSequence != null) {
				preference.setValue(charSequence);
			}
		}
	}
}
