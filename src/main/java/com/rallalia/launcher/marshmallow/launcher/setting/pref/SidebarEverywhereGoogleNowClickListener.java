package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * The Google Now listener of the combined sidebar screen: the swipe-left setting changes only
 * after the premium check.
 */
final class SidebarEverywhereGoogleNowClickListener implements Preference.OnPreferenceClickListener {
    final SidebarInlauncherAndEverywherePrefActivity activity;
    private final CheckBoxPreference checkBox;

    SidebarEverywhereGoogleNowClickListener(
            SidebarInlauncherAndEverywherePrefActivity sidebarinlauncheranden,
            CheckBoxPreference checkboxpreference)
    {
        activity = sidebarinlauncheranden;
        checkBox = checkboxpreference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.onAnyPreferenceClick();
        // The extra holds the post-toggle state and is broadcast for both on and off.
        Intent broadcastIntent = new Intent("com.rallalia.launcher.marshmallow.LauncherSetting.ACTION_CHANGE_BY_SIDEBAR_GOOGLENOW");
        broadcastIntent.putExtra("extra_boolean", checkBox.isChecked());
        activity.sendBroadcast(broadcastIntent);
        boolean enabled;
        // A ticked box returns checkPrime's result and applies the swipe-left setting only when
        // the premium check lets it through. True stops the click from reaching the activity's
        // onPreferenceTreeClick. An unticked box returns false and lets it through.
        if (checkBox.isChecked())
        {
            enabled = LauncherSetting.checkPrime(activity, checkBox);
            if (!enabled) {
                SettingsPrefs.applySwipeLeftSetting(activity);
            }
        } else
        {
            enabled = false;
        }
        return enabled;
    }
}
