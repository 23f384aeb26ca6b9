/*
 * Opens HelpActivity after the shared click hook, passing two fixed integer extras, 101 and 202,
 * under their keys.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.util.HelpActivity;

final class HelpClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    HelpClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        Intent intent = new Intent(this.settings, HelpActivity.class);
        intent.putExtra("show_or_hide_title", 101);
        intent.putExtra("switch_webview_select", 202);
        this.settings.startActivity(intent);
        // Returning false leaves the framework to continue its default click handling after the
        // launch.
        return false;
    }
}
