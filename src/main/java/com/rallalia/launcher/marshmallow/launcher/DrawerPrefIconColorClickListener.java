/*
 * Preference click handler that follows switchPref's checked state. Checked selects the "Circle"
 * transition and the dark theme; unchecked selects "Zoom" and the light theme. Each preference is
 * set only when the activity holds it, and the click is left unhandled.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class DrawerPrefIconColorClickListener implements Preference.OnPreferenceClickListener {
    final DrawerPrefActivity activity;

    DrawerPrefIconColorClickListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (activity.transitionPref != null) {
            activity.transitionPref.setSelectedValue(activity.switchPref.isChecked() ? "Circle" : "Zoom");
        }
        if (activity.themePref != null) {
            // the dark or light theme's colours, so that the labels stay readable on the background
            String theme = activity.switchPref.isChecked() ? "dark" : "light";
            DrawerPrefActivity.applyTheme(activity.themePref, theme);
            activity.themePref.setSelectedValue(theme);
        }
        return false;
    }
}
