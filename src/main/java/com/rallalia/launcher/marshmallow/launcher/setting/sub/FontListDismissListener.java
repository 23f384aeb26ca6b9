/*
 * When the dialog is dismissed, saves the value of the entry at selectedIndex, as long as that
 * index is non-negative and entries holds items.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.DialogInterface;

import com.rallalia.launcher.marshmallow.launcher.font.AppFontEntry;

final class FontListDismissListener implements DialogInterface.OnDismissListener {
	final FontListPreference preference;

	FontListDismissListener(FontListPreference preference2) {
		preference = preference2;
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		if (preference.selectedIndex >= 0 && preference.entries != null && !preference.entries.isEmpty() && preference.entries.size() != 0) {
			String str = ((AppFontEntry) preference.entries.get(preference.selectedIndex)).getValue();
			new StringBuilder("setValue: ").append(str);
			// callChangeListener runs first, so a listener that returns false vetoes the change
			// and setValue is skipped; a null value is never stored.
			if (preference.callChangeListener(str) && str != null) {
				preference.setValue(str);
			}
		}
	}
}
