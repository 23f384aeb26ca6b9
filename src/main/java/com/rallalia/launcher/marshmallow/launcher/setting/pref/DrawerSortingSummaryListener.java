/*
 * When a drawer setting changes, marks settings as changed, shows the label that ViewModeLabels
 * gives for the new value as the summary, and accepts the value.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.util.ViewModeLabels;

final class DrawerSortingSummaryListener implements Preference.OnPreferenceChangeListener {
    final DrawerSortingPrefActivity activity;

    DrawerSortingSummaryListener(
            DrawerSortingPrefActivity drawersortingprefactivity)
    {
        activity = drawersortingprefactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        LauncherSetting.setSettingsChanged(true);
        // The new value must be a String, or the cast throws ClassCastException. The summary
        // changes before the preference saves the value.
        preference.setSummary(ViewModeLabels.getModeLabel(activity, (String)obj));
        return true;
    }
}
