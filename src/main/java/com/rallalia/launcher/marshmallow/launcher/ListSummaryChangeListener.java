/*
 * Shows the chosen entry of a list preference as its summary and accepts the change. The new
 * value, a string index, is looked up in the wallpaperScroll_entries array.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.ListPreference;
import android.preference.Preference;

final class ListSummaryChangeListener implements Preference.OnPreferenceChangeListener {
    final LauncherSetting launcherSetting;
    private final ListPreference listPreference;

    ListSummaryChangeListener(LauncherSetting launcherSetting, ListPreference listPreference) {
        this.launcherSetting = launcherSetting;
        this.listPreference = listPreference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        LauncherSetting.onAnyPreferenceClick();
        String[] entries = this.launcherSetting.getResources().getStringArray(R.array.wallpaperScroll_entries);
        // The value must parse to an index inside the entries array: "1" shows entries[1], and a
        // larger number throws before the change is accepted.
        this.listPreference.setSummary(entries[Integer.parseInt((String) newValue)]);
        // Returning true lets the new value be stored.
        return true;
    }
}
