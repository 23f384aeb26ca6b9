/*
 * Turns the drag handle on or off through LauncherSetting when its switch changes, but only when
 * the requested state differs from the switch's current one; every branch accepts the new value.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class DragHandleEnableChangeListener implements Preference.OnPreferenceChangeListener {
    final SidebarInlauncherAndEverywherePrefActivity activity;

    DragHandleEnableChangeListener(SidebarInlauncherAndEverywherePrefActivity sidebarinlauncheranden)
    {
        activity = sidebarinlauncheranden;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        // A change listener runs before the switch updates, so isChecked still gives the old
        // state. For example, true while unchecked enables the handle, and true while checked does
        // nothing.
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
