/*
 * Clears the launcher's refreshing flag with LauncherSetting.setRefreshing(false) whenever the
 * dialog is dismissed, whether by a selection, a cancel or code.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.DialogInterface;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class IconListRefreshDismissListener implements DialogInterface.OnDismissListener {
	final IconListPreference preference;

	IconListRefreshDismissListener(IconListPreference iconListPreference) {
		preference = iconListPreference;
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		LauncherSetting.setRefreshing(false);
	}
}
