package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The drawer's preferences: its app groups and its A-Z ruler.
 */
public class DrawerPrefActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.drawer_preferences);
        Preference groups = findPreference("pref_drawer_groups");
        groups.setOnPreferenceClickListener(new DrawerPrefGroupsClickListener(this));
    }

    static void start(Context context) {
        context.startActivity(new Intent(context, DrawerPrefActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
