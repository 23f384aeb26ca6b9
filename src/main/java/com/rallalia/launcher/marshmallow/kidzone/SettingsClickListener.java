/*
 * Preference click handler that asks the config activity to open settings. It returns true so that
 * the click counts as handled.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.preference.Preference;

final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    final KidzoneConfigActivity activity;

    SettingsClickListener(KidzoneConfigActivity kidzoneConfigActivity) {
        activity = kidzoneConfigActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.openSettings();
        return true;
    }
}
