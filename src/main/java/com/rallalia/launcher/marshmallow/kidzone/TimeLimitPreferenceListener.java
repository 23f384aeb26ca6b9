/*
 * Stores the chosen time limit as a string under "config_time". TimeLimitReceiver later parses it
 * as whole minutes, with "30" as the default.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.SharedPreferences;
import android.preference.Preference;

final class TimeLimitPreferenceListener implements Preference.OnPreferenceChangeListener {
    private final SharedPreferences preferences;
    final KidzoneConfigActivity activity;

    TimeLimitPreferenceListener(KidzoneConfigActivity kidzoneConfigActivity, SharedPreferences sharedPreferences) {
        activity = kidzoneConfigActivity;
        preferences = sharedPreferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference pref, Object obj) {
        preferences.edit().putString("config_time", (String) obj).commit();

        // Returning true lets the preference keep the new value.
        return true;
    }
}
