/*
 * Click handler for GestureAndButtonsPrefActivity preferences. It calls
 * LauncherSetting.onAnyPreferenceClick, then passes the activity and the clicked preference to
 * LauncherSetting.handlePreferenceClick.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureActionClickListener implements Preference.OnPreferenceClickListener {

    final GestureAndButtonsPrefActivity activity;

    GestureActionClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.handlePreferenceClick(activity, preference);
        // Returning false leaves the click unconsumed, so the Preference goes on with its default
        // click handling.
        return false;
    }

}
