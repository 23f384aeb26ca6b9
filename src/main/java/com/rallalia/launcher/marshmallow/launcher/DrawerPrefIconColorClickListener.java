package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DrawerPrefIconColorClickListener implements Preference.OnPreferenceClickListener {
    final DrawerPrefActivity activity;

    DrawerPrefIconColorClickListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (activity.transitionPref != null) {
            // A checked switch pairs "Circle" with black; unchecked pairs "Zoom" with white. Each
            // step runs only when its preference exists.
            activity.transitionPref.setSelectedValue(activity.switchPref.isChecked() ? "Circle" : "Zoom");
        }
        if (activity.colorPref != null) {
            int color = activity.switchPref.isChecked() ? activity.getResources().getColor(android.R.color.black) : activity.getResources().getColor(android.R.color.white);
            SettingsPrefs.setDrawerColor(activity, color);
        }
        return false;
    }
}
