/*
 * Click listener for the random-color checkbox. It enables the held color preference only while
 * the box reads unchecked, so a fixed color can be chosen only when random coloring is off.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class ColorRandomToggleListener implements Preference.OnPreferenceClickListener {

    final ColorThemeConfigActivity activity;
    private final Preference preference;

    ColorRandomToggleListener(ColorThemeConfigActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference clickedPref) {
        CheckBoxPreference chkPref = (CheckBoxPreference) clickedPref;
        preference.setEnabled(!chkPref.isChecked());
        // Returning true marks the click as handled.
        return true;
    }
}
