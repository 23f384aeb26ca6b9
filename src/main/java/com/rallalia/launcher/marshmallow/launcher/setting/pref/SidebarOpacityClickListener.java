/*
 * Turns the transparentHandlePref state into a drag-handle opacity for
 * SidebarEverywherePrefActivity and stores it with SettingsPrefs.setDragHandleOpacity. When an
 * opacity slider exists, it also moves the slider to match. Unlike the gesture listeners, it does
 * not call LauncherSetting.onAnyPreferenceClick.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SidebarOpacityClickListener implements Preference.OnPreferenceClickListener {
    final SidebarEverywherePrefActivity activity;

    SidebarOpacityClickListener(SidebarEverywherePrefActivity activity) {
        this.activity = activity;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // a transparent handle gets opacity 0, otherwise full opacity
        int opacity;
        if (activity.transparentHandlePref.isChecked()) {
            opacity = 0;
        } else {
            opacity = 100;
        }
        SettingsPrefs.setDragHandleOpacity(activity, opacity);
        // The opacity is written even when handleOpacityPref is null; only the slider update is
        // skipped.
        if (activity.handleOpacityPref != null) {
            activity.handleOpacityPref.setProgress(opacity);
            return false;
        }

        return false;
    }
}
