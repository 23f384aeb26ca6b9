/*
 * Stores the opacity chosen on the seek bar and unticks the activity's transparent-handle checkbox
 * when that opacity is not zero.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SidebarEverywhereOpacityListener implements Preference.OnPreferenceChangeListener {
    final SidebarEverywherePrefActivity activity;

    SidebarEverywhereOpacityListener(SidebarEverywherePrefActivity sidebareverywhereprefactivity)
    {
        activity = sidebareverywhereprefactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        LauncherSetting.onAnyPreferenceClick();
        // The String value is parsed as a float and then truncated, so "30.9" stores 30. A
        // non-numeric string throws NumberFormatException.
        int i = (int)Float.parseFloat((String)obj);
        SettingsPrefs.setDragHandleOpacity(activity, i);
        // Zero leaves the checkbox as it is. The null check covers a screen without it.
        if (i != 0 && activity.transparentHandlePref != null)
            activity.transparentHandlePref.setChecked(false);
        return true;
    }
}
