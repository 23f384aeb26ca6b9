/*
 * Works like the other list-summary listener but notes the change through notePreferenceChange
 * instead of onAnyPreferenceClick. The new value is parsed as an index, and it picks the summary
 * from wallpaperScroll_entries.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.ListPreference;
import android.preference.Preference;

final class SecondListSummaryChangeListener implements Preference.OnPreferenceChangeListener {
    final LauncherSetting launcherSetting;
    private final ListPreference listPreference;

    SecondListSummaryChangeListener(LauncherSetting launcherSetting, ListPreference listPreference) {
        this.launcherSetting = launcherSetting;
        this.listPreference = listPreference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        LauncherSetting.notePreferenceChange();
        String[] entries = this.launcherSetting.getResources().getStringArray(R.array.wallpaperScroll_entries);
        // A value such as "2" shows entries[2]. A value that is not numeric, or is out of range,
        // throws before the change is accepted.
        this.listPreference.setSummary(entries[Integer.parseInt((String) newValue)]);
        return true;
    }
}
