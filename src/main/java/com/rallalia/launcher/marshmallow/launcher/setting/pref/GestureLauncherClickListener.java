/*
 * Click handler for GestureAndButtonsPrefActivity preferences. It calls
 * LauncherSetting.onAnyPreferenceClick, then passes the activity and the clicked preference to
 * LauncherSetting.handlePreferenceClick.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.content.Context;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class GestureLauncherClickListener implements Preference.OnPreferenceClickListener {

    final GestureAndButtonsPrefActivity activity;

    GestureLauncherClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        // Only the static type widens to Context; handlePreferenceClick receives the activity
        // object itself.
        Context context = activity;
        LauncherSetting.handlePreferenceClick(context, preference);
        // False leaves the click unconsumed for the Preference's default handling.
        return false;
    }
}
