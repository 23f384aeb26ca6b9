/*
 * Turns the drag handle on or off through LauncherSetting when the toggle changes, but only when
 * the requested state differs from the activity's dragHandleEnablePref; every branch accepts the
 * new value.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class SidebarEverywhereToggleListener implements Preference.OnPreferenceChangeListener {
    final SidebarEverywherePrefActivity activity;

    SidebarEverywhereToggleListener(SidebarEverywherePrefActivity sidebareverywhereprefactivity)
    {
        activity = sidebareverywhereprefactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        // Acts only on a real change. For example, true while dragHandleEnablePref is unchecked
        // enables the handle, and false while it is unchecked does nothing.
        if (((Boolean)obj).booleanValue())
        {
            if (!activity.dragHandleEnablePref.isChecked())
            {
                LauncherSetting.onAnyPreferenceClick();
                LauncherSetting.setDragHandleEnabled(activity, true);
            }
        } else
        if (activity.dragHandleEnablePref.isChecked())
        {
            LauncherSetting.onAnyPreferenceClick();
            LauncherSetting.setDragHandleEnabled(activity, false);
        }
        return true;
    }
}
