/*
 * Each click on the adjust preference opens a new drag-handle editor window and stores it in the
 * activity's handleDialog field, where onStop and onConfigurationChanged reach it.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.sidebar.ui.DragHandleView;

final class AdjustHandleClickListener implements Preference.OnPreferenceClickListener {
    final SidebarInlauncherAndEverywherePrefActivity activity;

    AdjustHandleClickListener(SidebarInlauncherAndEverywherePrefActivity sidebarinlauncheranden)
    {
        activity = sidebarinlauncheranden;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.onAnyPreferenceClick();
        activity.handleDialog = new DragHandleView(activity);
        activity.handleDialog.show();
        // False lets the click go on to the activity's onPreferenceTreeClick.
        return false;
    }
}
