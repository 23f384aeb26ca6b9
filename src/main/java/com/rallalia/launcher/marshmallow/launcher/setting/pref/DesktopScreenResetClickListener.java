package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

final class DesktopScreenResetClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    DesktopScreenResetClickListener(DesktopScreenManagementPrefActivity desktopscreenmanagementprefactivity)
    {
        activity = desktopscreenmanagementprefactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        DesktopScreenManagementPrefActivity.noOp();
        // Delegates the reset to the activity. Returning true keeps the click from going further.
        DesktopScreenManagementPrefActivity.resetScreens(activity);
        return true;
    }

    final DesktopScreenManagementPrefActivity activity;
}
