/*
 * When the drag-handle sub-screen is clicked, reports the click and calls
 * LauncherSetting.openScreen on that screen, the same call the activity makes after a state
 * restore.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class DragHandleSettingClickListener implements Preference.OnPreferenceClickListener {
    final SidebarInlauncherAndEverywherePrefActivity activity;
    private final PreferenceScreen screen;

    DragHandleSettingClickListener(
            SidebarInlauncherAndEverywherePrefActivity sidebarinlauncheranden,
            PreferenceScreen preferencescreen)
    {
        activity = sidebarinlauncheranden;
        screen = preferencescreen;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.onAnyPreferenceClick();
        // A PreferenceScreen shows its sub-screen in its own onClick before this listener runs, so
        // openScreen gets a screen that is already showing.
        LauncherSetting.openScreen(screen);
        // False lets the activity's onPreferenceTreeClick see the click as well.
        return false;
    }
}
