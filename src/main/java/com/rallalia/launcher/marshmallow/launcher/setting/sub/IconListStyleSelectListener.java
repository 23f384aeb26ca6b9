/*
 * Handles a tapped row in one of several style dialogs. Based on dialogId, it decides what to do
 * with the row index and its entryValues string. In every case it then logs the choice and closes
 * the dialog.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.draggablegridviewpager.DraggableGridViewPagerTestActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class IconListStyleSelectListener implements com.afollestad.materialdialogs.n {
	final IconListPreference preference;
	private final int dialogId;

	IconListStyleSelectListener(IconListPreference iconListPreference, int i) {
		preference = iconListPreference;
		dialogId = i;
	}

	public final void a(com.afollestad.materialdialogs.f dialog, int i) {
		preference.selectedIndex = i;
		// entryValues[i] must be a String, or this cast throws ClassCastException before anything
		// is saved.
		String str = (String) preference.entryValues[i];
		if (dialogId == 305) {
			// For dialogId 305, row 3 opens DraggableGridViewPagerTestActivity instead of storing
			// a sort mode. Other rows store the index itself, not the string.
			if (i == 3) {
				DraggableGridViewPagerTestActivity.start(preference.getContext());
			} else {
				SettingsPrefs.setSortMode(preference.getContext(), i);
			}
		} else if (dialogId == 307) {
			SettingsPrefs.setDrawerLayoutMode(preference.getContext(), str);
		} else if (dialogId == 309) {
			// Dialog 309 only notifies the change listener, if there is one; setValue is not
			// called here.
			Preference.OnPreferenceChangeListener onPreferenceChangeListener = preference.getOnPreferenceChangeListener();
			if (onPreferenceChangeListener != null) {
				onPreferenceChangeListener.onPreferenceChange(preference, str);
			}
		}
		EventLogger.logEventWithType(preference.getContext(), "click_drawer_menu_drawer_style_para", preference.entryValues[i].toString());
		dialog.dismiss();
	}
}
