/*
 * Stores the opacity chosen on the seek bar and unticks the transparent checkbox when that opacity
 * is not zero.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DragHandleOpacityChangeListener implements Preference.OnPreferenceChangeListener {
    final SidebarInlauncherAndEverywherePrefActivity activity;

    DragHandleOpacityChangeListener(SidebarInlauncherAndEverywherePrefActivity sidebarinlauncheranden)
    {
        activity = sidebarinlauncheranden;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        LauncherSetting.onAnyPreferenceClick();
        // The value arrives as a String, is parsed as a float and is then truncated, so "45.8"
        // stores 45. A non-numeric string throws NumberFormatException.
        int i = (int)Float.parseFloat((String)obj);
        SettingsPrefs.setDragHandleOpacity(activity, i);
        // Zero leaves the transparent box as it is. The null check covers a screen without that
        // box.
        if (i != 0 && activity.handleTransparentPref != null)
            activity.handleTransparentPref.setChecked(false);
        return true;
    }
}
