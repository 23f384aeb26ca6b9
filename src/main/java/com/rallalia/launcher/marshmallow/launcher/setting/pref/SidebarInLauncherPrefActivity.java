/*
 * Shows the in-launcher sidebar settings from XML and attaches the swipe-left click listener.
 * Without the premium key, it gives the background colour picker the premium layout through
 * LauncherSetting. Clicks that no listener consumes reach onPreferenceTreeClick, which reports
 * them and flags clicks on the colour picker as premium clicks. The home button finishes the
 * activity, and onDestroy drops the picker reference.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.android.colorpicker.ColorPickerPreference;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class SidebarInLauncherPrefActivity extends PreferenceActivity {
    /**
     * False until onCreate asks PackageUtils for the premium key. It is read once per creation, so
     * a key added later shows only after the activity is created again.
     */
    private boolean premiumUnlocked = false;
    private ColorPickerPreference backgroundColorPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sidebar_in_launcher);
        premiumUnlocked = PackageUtils.hasPremiumKey(this, "com.rallalia.launcher.marshmallow.prime",
                "com.rallalia.launcher.marshmallow.PREMIUN_KEY");
        // This picker must exist in the XML when the premium key is missing, because the setup
        // below uses it without a null check.
        this.backgroundColorPref = (ColorPickerPreference) findPreference("pref_side_bar_inlauncher_background_color");
        CheckBoxPreference googlenowPref = (CheckBoxPreference) findPreference("pref_enable_allow_swipe_left");
        // If the XML lacks the checkbox, no listener is set and its clicks go straight to
        // onPreferenceTreeClick.
        if (googlenowPref != null) {
            googlenowPref.setOnPreferenceClickListener(new SidebarInLauncherGoogleNowClickListener(this, googlenowPref));
        }
        // Without the premium key the colour picker gets the gated layout
        if (!this.premiumUnlocked) {
            this.backgroundColorPref.setLayoutResource(R.layout.preference_premium);
            LauncherSetting.setupPremiumPreference(this, this.backgroundColorPref);
        }
        // The action bar can be absent under some themes, so the up-button setup is skipped then.
        ActionBar aBar = getActionBar();
        if (aBar != null) {
            aBar.setHomeButtonEnabled(true);
            aBar.setDisplayHomeAsUpEnabled(true);
            aBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b_2.a(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity and returns to whatever started it, rather than navigating to
        // a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        // Compares identity with the stored picker. After onDestroy the field is null, so no
        // preference matches.
        if (preference == this.backgroundColorPref) {
            preference.getKey();
            LauncherSetting.premiumPreferenceClicked();
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.backgroundColorPref = null;
    }

}
