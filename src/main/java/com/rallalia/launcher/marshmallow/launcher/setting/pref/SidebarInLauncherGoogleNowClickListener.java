/*
 * When the swipe-left checkbox is clicked, broadcasts its new state. For a ticked box it then
 * applies the swipe-left setting and returns LauncherSetting.checkPrime's result; an unticked box
 * returns false.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SidebarInLauncherGoogleNowClickListener implements Preference.OnPreferenceClickListener {
    final SidebarInLauncherPrefActivity activity;
    private final CheckBoxPreference checkBox;

    SidebarInLauncherGoogleNowClickListener(
            SidebarInLauncherPrefActivity sidebarInLauncherPrefActivity, CheckBoxPreference googlenowPref)
    {
        activity = sidebarInLauncherPrefActivity;
        checkBox = googlenowPref;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.onAnyPreferenceClick();
        Intent broadcastIntent = new Intent("com.rallalia.launcher.marshmallow.LauncherSetting.ACTION_CHANGE_BY_SIDEBAR_GOOGLENOW");
        // The box flips before this listener runs, so the extra carries the state just chosen.
        broadcastIntent.putExtra("extra_boolean", checkBox.isChecked());
        activity.sendBroadcast(broadcastIntent);
        boolean enabled;
        if (checkBox.isChecked())
        {
            // The swipe-left setting is applied before checkPrime runs, whatever checkPrime then
            // returns.
            SettingsPrefs.applySwipeLeftSetting(activity);
            enabled = LauncherSetting.checkPrime(activity, checkBox);
        } else
        {
            enabled = false;
        }
        // True consumes the click; false lets it reach the activity's onPreferenceTreeClick.
        return enabled;
    }
}
