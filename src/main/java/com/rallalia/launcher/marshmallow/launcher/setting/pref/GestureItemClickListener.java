/*
 * Click handler for GestureAndButtonsPrefActivity preferences. It calls
 * LauncherSetting.onAnyPreferenceClick first, then LauncherSetting.handlePreferenceClick with the
 * activity and the clicked preference.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureItemClickListener implements Preference.OnPreferenceClickListener {

    final GestureAndButtonsPrefActivity activity;

    GestureItemClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.handlePreferenceClick(activity, preference);
        // Returning false leaves the click unconsumed, so the Preference's default click handling
        // still runs.
        return false;
    }
}
