/*
 * Preference change listener that enables horizontalOnlyPref only for the value "Horizontal". It
 * shows the ViewModeLabels label of the new value as the summary and always accepts the change.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.util.ViewModeLabels;

final class DrawerPrefOrientationChangeListener implements Preference.OnPreferenceChangeListener {
    final DrawerPrefActivity activity;

    DrawerPrefOrientationChangeListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be non-null here, and a String for the cast below.
        activity.horizontalOnlyPref.setEnabled(newValue.toString().equals("Horizontal"));
        preference.setSummary(ViewModeLabels.getModeLabel(activity, (String) newValue));
        return true;
    }
}
