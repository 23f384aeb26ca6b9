/*
 * Loads the kid zone's preference screen from R.xml.kidzone_config into the "Kids_Zone"
 * preferences file, the one KidZoneService reads for "config_internet". Changes to the time and
 * internet entries, and clicks on the airplane-mode and system-settings entries, go to separate
 * listener classes. Each listener gets this activity, and all but the settings one also get the
 * shared preferences.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.rallalia.launcher.marshmallow.R;

/**
 * The kid zone's time limit and connections, kept in the "Kids_Zone" preferences that the service
 * reads.
 */
public class KidzoneConfigActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Name and mode are set before addPreferencesFromResource, so the entries read and write
        // "Kids_Zone" in multi-process mode rather than the default preferences file.
        getPreferenceManager().setSharedPreferencesName("Kids_Zone");
        getPreferenceManager().setSharedPreferencesMode(MODE_MULTI_PROCESS);
        addPreferencesFromResource(R.xml.kidzone_config);
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        findPreference("config_time").setOnPreferenceChangeListener(new TimeLimitPreferenceListener(this, prefs));
        findPreference("config_internet").setOnPreferenceChangeListener(new InternetModeListener(this, prefs));
        // The cast requires the "air_plane_mode" entry in the XML to be a check box.
        CheckBoxPreference airplane = (CheckBoxPreference) findPreference("air_plane_mode");
        airplane.setOnPreferenceClickListener(new AirplaneModePreferenceListener(this, airplane, prefs));
        findPreference("config_system_settings").setOnPreferenceClickListener(new SettingsClickListener(this));
    }

    /** The system's wireless settings, for what the kid zone cannot switch itself. */
    void openSettings() {
        // Sends the user to the system wireless settings screen; the result is not awaited.
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
