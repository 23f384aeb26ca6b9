/*
 * Preference click handler that calls DrawerPrefActivity.showPortraitGridDialog, passing the
 * activity twice. It returns false, so the click is not marked handled.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class DrawerPrefToggleClickListener implements Preference.OnPreferenceClickListener {
    final DrawerPrefActivity activity;

    DrawerPrefToggleClickListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        DrawerPrefActivity.showPortraitGridDialog(activity, activity);
        return false;
    }
}
