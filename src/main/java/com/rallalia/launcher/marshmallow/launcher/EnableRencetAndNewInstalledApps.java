package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * The drawer setting for its row of recent and new apps: one row with a check box; a tap on the
 * row turns the recent row on or off.
 */
public class EnableRencetAndNewInstalledApps extends Activity {
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enable_recent_apps);
        checkBox = (CheckBox) findViewById(R.id.recent_apps_checkbox);
        checkBox.setChecked(SettingsPrefs.isRecentAndNewAppsEnabled(getApplicationContext()));
        findViewById(R.id.recent_apps_row).setOnClickListener(new RecentAppsToggleListener(this));
    }
}
