/*
 * Click handler for GestureAndButtonsPrefActivity preferences. It first calls
 * LauncherSetting.onAnyPreferenceClick, then passes the activity and the clicked preference on to
 * LauncherSetting.handlePreferenceClick.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureButtonClickListener implements Preference.OnPreferenceClickListener {

    final GestureAndButtonsPrefActivity activity;

    GestureButtonClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.handlePreferenceClick(activity, preference);
        // False marks the click as not consumed, so the Preference's own default click handling
        // still runs afterwards.
        return false;
    }

}
