/*
 * When a new drawer transition style is chosen, writes the stored style back, sets the summary to
 * the label for the chosen value and accepts the change.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.ViewModeLabels;

final class DrawerSortingModeListener implements Preference.OnPreferenceChangeListener {
    final DrawerSortingPrefActivity activity;

    DrawerSortingModeListener(
            DrawerSortingPrefActivity drawersortingprefactivity)
    {
        activity = drawersortingprefactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        (new StringBuilder("newValue = ")).append(obj).toString();
        // The stored style is written back as read; returning true then stores the chosen value.
        String i = SettingsPrefs.getDrawerStyle(activity.getApplicationContext());
        TextUtils.equals((String)obj, "Zoom");
        SettingsPrefs.putString(activity, "pref_drawer_style", i);
        // The summary is built from the new value, not the stored one, so it shows the choice
        // before the preference saves it. A value that is not a String makes the cast throw.
        preference.setSummary(ViewModeLabels.getTransitionLabel(activity, (String)obj));
        return true;
    }
}
