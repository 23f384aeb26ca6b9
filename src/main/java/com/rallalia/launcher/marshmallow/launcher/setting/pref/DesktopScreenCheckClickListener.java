/*
 * When a desktop-screen checkbox is clicked and ends up ticked, stores false as the desktop screen
 * option; an unticked box stores nothing.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DesktopScreenCheckClickListener implements Preference.OnPreferenceClickListener {
    final DesktopScreenManagementPrefActivity activity;
    private final CheckBoxPreference checkBox;

    DesktopScreenCheckClickListener(DesktopScreenManagementPrefActivity desktopscreenmanagementprefactivity, CheckBoxPreference checkboxpreference)
    {
        activity = desktopscreenmanagementprefactivity;
        checkBox = checkboxpreference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        DesktopScreenManagementPrefActivity.noOp();
        // A checkbox flips its own state before its click listener runs, so this reads the new
        // state: ticking an unticked box stores false here.
        if (checkBox.isChecked())
            SettingsPrefs.setDesktopScreenOption(activity, false);
        // True keeps the click from reaching the activity's onPreferenceTreeClick.
        return true;
    }
}
