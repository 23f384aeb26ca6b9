/*
 * Handles a new drawer sorting mode. It marks settings as changed, starts the drag-sort editor for
 * mode 3, keeps the activity's sortMode in step and enables the quick A-Z bar preference only for
 * mode 0.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.draggablegridviewpager.DraggableGridViewPagerTestActivity;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class DrawerSortingCountListener implements Preference.OnPreferenceChangeListener {
    final DrawerSortingPrefActivity activity;

    DrawerSortingCountListener(
            DrawerSortingPrefActivity drawersortingprefactivity)
    {
        activity = drawersortingprefactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        LauncherSetting.setSettingsChanged(true);
        // The value is a String. A non-integer string throws NumberFormatException before anything
        // but the changed flag is set.
        int i = Integer.parseInt((String)obj);
        // Mode 3 opens the drag-sort editor; the change is only accepted when that mode is already active
        if (i == 3)
        {
            DraggableGridViewPagerTestActivity.startForResult(activity);
            if (activity.sortMode != 3)
                return false;
        }
        activity.sortMode = i;
        // For example, "0" enables the bar, while "1" or "2" disable it. A refused mode 3 returns
        // before this point, so sortMode and the bar keep their old state.
        activity.quickAZBarPref.setEnabled(activity.sortMode == 0);
        return true;
    }
}
