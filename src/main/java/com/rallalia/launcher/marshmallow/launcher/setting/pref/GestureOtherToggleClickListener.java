/*
 * On click it reads the activity's doubleTapScreenOffPref. When that switch is checked, it shows
 * the device-admin dialog with code 3102 and unchecks the switch. When it is unchecked, it calls
 * deactivateAdmin, but only if homeButtonScreenOffPref is unchecked as well.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureOtherToggleClickListener implements Preference.OnPreferenceClickListener {
    final GestureAndButtonsPrefActivity activity;

    GestureOtherToggleClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        if (activity.doubleTapScreenOffPref.isChecked()) {
            GestureAndButtonsPrefActivity.showDeviceAdminDialog(this.activity, 3102);
            // The switch is unchecked right after the dialog is shown, so it reads off until
            // something checks it again.
            activity.doubleTapScreenOffPref.setChecked(false);
            return false;
        } else if (!activity.homeButtonScreenOffPref.isChecked()) {
            activity.deactivateAdmin(activity);
            return false;
        } else {
            return false;
        }
    }
}
