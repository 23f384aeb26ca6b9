/*
 * Applies the internet mode picked in a list preference to the device radios, then stores the
 * choice under "config_internet".
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.SharedPreferences;
import android.preference.Preference;

final class InternetModeListener implements Preference.OnPreferenceChangeListener {
    private final SharedPreferences preferences;
    final KidzoneConfigActivity activity;

    InternetModeListener(KidzoneConfigActivity kidzoneConfigActivity, SharedPreferences internetPreferences) {
        activity = kidzoneConfigActivity;
        preferences = internetPreferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference pref, Object obj) {
        // Mode 0 turns Wi-Fi and mobile data off, 1 turns both on, and 2 keeps only Wi-Fi. Any
        // other number changes no radio but is still stored. A non-numeric value throws here,
        // before anything is saved.
        switch (Integer.parseInt((String) obj)) {
            case 0:
                ConnectionToggles.setWifiEnabled2(activity, false);
                ConnectionToggles.setMobileDataEnabled(activity, false);
                break;
            case 1:
                ConnectionToggles.setWifiEnabled2(activity, true);
                ConnectionToggles.setMobileDataEnabled(activity, true);
                break;
            case 2:
                ConnectionToggles.setWifiEnabled2(activity, true);
                ConnectionToggles.setMobileDataEnabled(activity, false);
                break;
        }
        preferences.edit().putString("config_internet", (String) obj).commit();
        // Returning true lets the preference keep the new value.
        return true;
    }
}
