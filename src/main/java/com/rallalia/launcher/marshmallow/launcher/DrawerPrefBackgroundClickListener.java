/*
 * Preference click handler that calls DrawerPrefActivity.showOpacityDialog with the activity as
 * both arguments. Returning false leaves the click unmarked as handled.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class DrawerPrefBackgroundClickListener implements Preference.OnPreferenceClickListener {
    final DrawerPrefActivity activity;

    DrawerPrefBackgroundClickListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        DrawerPrefActivity.showOpacityDialog(activity, activity);
        return false;
    }
}
