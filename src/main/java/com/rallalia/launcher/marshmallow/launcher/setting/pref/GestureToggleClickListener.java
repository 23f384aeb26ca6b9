/*
 * Mirror of the double-tap handler, built around homeButtonScreenOffPref. When that switch is
 * checked, it shows the device-admin dialog with code 3101 and unchecks the switch. When it is
 * unchecked, it calls deactivateAdmin, but only if doubleTapScreenOffPref is unchecked too.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureToggleClickListener implements Preference.OnPreferenceClickListener {
    final GestureAndButtonsPrefActivity activity;

    GestureToggleClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        if (activity.homeButtonScreenOffPref.isChecked()) {
            GestureAndButtonsPrefActivity.showDeviceAdminDialog(this.activity, 3101);
            // The switch is cleared right after the dialog is shown, so it reads off until checked
            // again elsewhere.
            activity.homeButtonScreenOffPref.setChecked(false);
            return false;
        }

        // If the home-button switch is off while double-tap stays on, nothing is called and the
        // method falls through to false.
        if (!activity.doubleTapScreenOffPref.isChecked()) {
            activity.deactivateAdmin(activity);
            return false;
        }

        return false;
    }
}
