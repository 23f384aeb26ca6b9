/*
 * Handles a swipe-gesture choice. It notes the change, sets the preference summary from the chosen
 * value string, and updates a stored flag: true for choices 1 and 2, false for 3, and unchanged
 * otherwise. The change is always accepted.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.Settings2.SettingsPrefs;

final class SummaryChoiceChangeListener implements Preference.OnPreferenceChangeListener {
    final LauncherSetting launcherSetting;

    SummaryChoiceChangeListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceChange(Preference preference, Object valueRaw) {
        LauncherSetting.notePreferenceChange();

        // The summary is taken from the values array, indexed by the parsed choice, so the choice
        // must be a valid index into it.
        String[] swipeValues = this.launcherSetting.getResources().getStringArray(R.array.swipe_gesture_bar_all_list_values);
        int value = Integer.parseInt((String) valueRaw);

        this.launcherSetting.swipeGesturePreference.setSummary(swipeValues[value]);

        switch (value) {
            case 0:
                break;
            // Case 3 falls through into default, which only breaks, so 3 stores false and nothing
            // more. Choice 0 and any number above 3 store nothing.
            case 3:
                SettingsPrefs.setSwipeGestureFlag(this.launcherSetting, false);
            default:
                break;
            case 1:
            case 2:
                SettingsPrefs.setSwipeGestureFlag(this.launcherSetting, true);
                break;
        }

        return true;
    }
}
