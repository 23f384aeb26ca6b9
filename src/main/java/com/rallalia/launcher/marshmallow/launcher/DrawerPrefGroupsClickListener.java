/*
 * Preference click handler that launches AppsDrawerGroupsActivity from the drawer settings
 * activity. It returns false, leaving the click unmarked as handled.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class DrawerPrefGroupsClickListener implements Preference.OnPreferenceClickListener {
    final DrawerPrefActivity activity;

    DrawerPrefGroupsClickListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppsDrawerGroupsActivity.launch(activity);
        return false;
    }
}
