/*
 * Click handler for GestureAndButtonsPrefActivity preferences. It calls
 * LauncherSetting.onAnyPreferenceClick, then hands the activity and the clicked preference to
 * LauncherSetting.handlePreferenceClick.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureEntryClickListener implements Preference.OnPreferenceClickListener {
    final GestureAndButtonsPrefActivity activity;

    GestureEntryClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        LauncherSetting.handlePreferenceClick(activity, preference);
        // False leaves the click unconsumed, so the Preference goes on with its default click
        // handling.
        return false;
    }
}
