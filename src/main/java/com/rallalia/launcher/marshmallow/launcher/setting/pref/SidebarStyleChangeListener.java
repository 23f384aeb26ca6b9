package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;
import android.text.TextUtils;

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
        // The colour is reset only when the style really changes, so picking the current style
        // keeps the user's colour. "not full screen" gets one colour and every other value gets
        // the other. A null value would throw on toString.
        if (!TextUtils.equals(s1, s))
        {
            if (TextUtils.equals(s1, "not full screen"))
                activity.inLauncherColorPref.a(activity.getResources().getColor(0x7f0a0096));
            else
                activity.inLauncherColorPref.a(activity.getResources().getColor(0x7f0a0095));
        }
        return true;
    }
}
