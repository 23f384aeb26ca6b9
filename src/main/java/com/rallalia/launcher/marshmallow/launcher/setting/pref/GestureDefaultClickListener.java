/*
 * Click handler for GestureAndButtonsPrefActivity preferences. It calls
 * LauncherSetting.onAnyPreferenceClick and then LauncherSetting.handlePreferenceClick with the
 * activity and the clicked preference.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureDefaultClickListener implements Preference.OnPreferenceClickListener {
    final GestureAndButtonsPrefActivity activity;

    GestureDefaultClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.handlePreferenceClick(activity, preference);
        // Returning false leaves the click unconsumed, so the Preference continues with its
        // default click handling after this listener.
        return false;
    }
}
