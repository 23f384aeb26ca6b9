/*
 * Maps the transparent checkbox to an opacity of 0 when ticked or 100 when not, stores it and
 * moves the opacity seek bar to match.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DragHandleTransparentClickListener implements Preference.OnPreferenceClickListener {
    final SidebarInlauncherAndEverywherePrefActivity activity;

    DragHandleTransparentClickListener(SidebarInlauncherAndEverywherePrefActivity sidebarinlauncherander)
    {
        activity = sidebarinlauncherander;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        int i;
        // The box has already flipped when this runs, so ticking it gives 0 and unticking it gives
        // 100.
        if (activity.handleTransparentPref.isChecked())
            i = 0;
        else
            i = 100;
        SettingsPrefs.setDragHandleOpacity(activity, i);
        if (activity.handleOpacityPref != null)
            activity.handleOpacityPref.setProgress(i);
        // False passes the click on to the activity's onPreferenceTreeClick, which reports it to
        // LauncherSetting.
        return false;
    }
}
