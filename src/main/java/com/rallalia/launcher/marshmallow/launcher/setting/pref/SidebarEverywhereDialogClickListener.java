/*
 * Each click opens a new drag-handle editor window and stores it in the activity's
 * sidebarController field, replacing any earlier reference.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.sidebar.ui.DragHandleView;

final class SidebarEverywhereDialogClickListener implements Preference.OnPreferenceClickListener {
    final SidebarEverywherePrefActivity activity;

    SidebarEverywhereDialogClickListener(SidebarEverywherePrefActivity sidebareverywhereprefactivity)
    {
        activity = sidebareverywhereprefactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.onAnyPreferenceClick();
        activity.sidebarController = new DragHandleView(activity);
        activity.sidebarController.show();
        // False passes the click on to the activity's onPreferenceTreeClick.
        return false;
    }
}
