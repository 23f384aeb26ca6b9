/*
 * When the sidebar style changes, compares the new value with the stored sidebar screen mode. Only
 * if they differ does it pass the in-launcher colour picker a default colour chosen by the new
 * value. The change is always accepted.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SidebarStyleChangeListener implements Preference.OnPreferenceChangeListener {
    final SidebarInlauncherAndEverywherePrefActivity activity;

    SidebarStyleChangeListener(
            SidebarInlauncherAndEverywherePrefActivity sidebarinlauncheranden)
    {
        activity = sidebarinlauncheranden;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        LauncherSetting.onAnyPreferenceClick();
        String s1 = obj.toString();
        String s = SettingsPrefs.getSidebarScreenMode(activity);
        // If the stored mode equals the new value, nothing happens. A new "not full screen" that
        // differs passes the status bar colour; any other differing value passes the action bar
        // colour.
        if (!TextUtils.equals(s1, s))
        {
            if (TextUtils.equals(s1, "not full screen"))
                activity.inLauncherColorPref.a(activity.getResources().getColor(R.color.status_bar_background_color));
            else
                activity.inLauncherColorPref.a(activity.getResources().getColor(R.color.action_bar_background_color));
        }
        return true;
    }
}
