/*
 * On click, calls DesktopScreenManagementPrefActivity.noOp, then shows that activity's information
 * dialog and consumes the click.
 */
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
        // Explains how to add a desktop. Returning true keeps the click from going further.
        DesktopScreenManagementPrefActivity.showInfoDialog(activity);
        return true;
    }

    /**
     * The activity handed to showInfoDialog on every click.
     */
    final DesktopScreenManagementPrefActivity activity;
}
