/*
 * Preference change listener that logs each new transition value as an event. When the preference
 * is an IconListPreference and the activity holds a theme preference, it sets that theme to match
 * the new value. It always returns true, so the change is stored.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;

final class DrawerPrefTransitionChangeListener implements Preference.OnPreferenceChangeListener {
    final DrawerPrefActivity activity;

    DrawerPrefTransitionChangeListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes the new value is a String.
        EventLogger.logEventWithType(activity.getApplicationContext(),
                "click_drawer_setting_trans_ani_para", (String) newValue);
        if (preference instanceof IconListPreference) {
            IconListPreference preferenceList = (IconListPreference) preference;
            String value = newValue.toString();
            // Comparing with the current selection skips re-applying the theme when the same value
            // is picked again.
            if (activity.themePref != null && !TextUtils.equals(preferenceList.getSelectedValue(), value)) {
                // "Zoom" gets the dark theme, and any other transition gets the light theme.
                if (TextUtils.equals(value, "Zoom")) {
                    DrawerPrefActivity.applyTheme(activity.themePref, "dark");
                    activity.themePref.setSelectedValue("dark");
                } else {
                    DrawerPrefActivity.applyTheme(activity.themePref, "light");
                    activity.themePref.setSelectedValue("light");
                }
            }
        }
        return true;
    }
}
