/*
 * Stores the airplane-mode choice from a checkbox preference in the given SharedPreferences under
 * "air_plane_mode" when the preference is clicked, writing at once with commit.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class AirplaneModePreferenceListener implements Preference.OnPreferenceClickListener {
    final KidzoneConfigActivity activity;
    private final SharedPreferences preferences;
    private final CheckBoxPreference checkBox;

    AirplaneModePreferenceListener (KidzoneConfigActivity kidzoneConfi, 
    		CheckBoxPreference checkBoxPref, 
    		SharedPreferences sharedPreferences) {
        activity = kidzoneConfi;
        checkBox = checkBoxPref;
        preferences = sharedPreferences;
    }

	@Override
	public boolean onPreferenceClick(final Preference preference) {
        // On API 17 or later a checked box only shows a short toast and stores nothing. Below 17 a
        // checked box stores true, and an unchecked box stores false on any API level.
        if (checkBox.isChecked()) {
        	if (Build.VERSION.SDK_INT >= 17) {
                Toast.makeText(activity, R.string.airplane_mode_disable_before_17,
                        Toast.LENGTH_SHORT).show();
        	} else {
        		preferences.edit().putBoolean("air_plane_mode", true).commit();
        	}
        } else {
        	preferences.edit().putBoolean("air_plane_mode", false).commit();
        }
		
		// Returning true marks the click as handled.
		return true;
	}
}
