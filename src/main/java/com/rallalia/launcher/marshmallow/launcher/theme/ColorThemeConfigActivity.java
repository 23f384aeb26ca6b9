/*
 * Preference screen for the color icon theme. onCreate loads seven stored values into fields and
 * registers the activity as a listener on the default shared preferences. Each later change to one
 * of those keys refreshes its field and sets changed. savePreferences writes the fields back with
 * a synchronous commit and, if anything changed, flags the launcher settings. It runs from the
 * footer's save button through SaveAndFinishClickListener and from the back key. The random-color
 * checkbox and the icon-scale entry get their own click listeners, and the icon-scale listener
 * opens a seek-bar prompt.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.analytics.tracking.ActivityTracker;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.R;

public class ColorThemeConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These are cached preference values. savePreferences writes exactly these back, so each must
     * be kept current by onSharedPreferenceChanged, or a stale value would overwrite the stored
     * one.
     */
    private String filter;
    private String mask;
    private String upon;
    private String below;
    private boolean randomColor;
    private int color;
    private float iconScale;

    /**
     * Only onSharedPreferenceChanged sets this. It stays false when the user saves without
     * touching a listed key, and then the launcher is not flagged.
     */
    private boolean changed;
    private boolean premium = false;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_theme_color);

        LayoutInflater inflater = getLayoutInflater();
        footerView = inflater.inflate(R.layout.config_action, null);
        setListFooter(footerView);

        footerView.findViewById(R.id.cacel).setOnClickListener(new NoOpClickListener(this));
        footerView.findViewById(R.id.save).setOnClickListener(new SaveAndFinishClickListener(this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // These defaults match those in onSharedPreferenceChanged: false for random, white for
        // color, "none" for below, mask and upon, "0" for filter and 0.85 for scale.
        randomColor = prefs.getBoolean("pref_color_theme_color_random", false);
        color = prefs.getInt("pref_color_theme_color", Color.WHITE);
        below = prefs.getString("pref_color_theme_below", "none");
        mask = prefs.getString("pref_color_theme_mask", "none");
        upon = prefs.getString("pref_color_theme_upon", "none");
        filter = prefs.getString("pref_color_theme_filter", "0");

        iconScale = prefs.getFloat("pref_color_app_icon_scale", 0.85f);
        
        premium = com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.isPremiumEnabled(this);
        if(premium)
            com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.resetPremiumState(this);

        CheckBoxPreference randomPref = (CheckBoxPreference) findPreference("pref_color_theme_color_random");
        Preference colorPref = findPreference("pref_color_theme_color");
        // Sets the starting enabled state. ColorRandomToggleListener keeps it in step on later
        // clicks of the checkbox.
        colorPref.setEnabled(!randomPref.isChecked());
        randomPref.setOnPreferenceClickListener(new ColorRandomToggleListener(this, colorPref));

        Preference iconTransformPref = findPreference("pref_color_app_icon_scale");
        // A preference XML without the scale entry simply gets no summary and no listener for it.
        if (iconTransformPref != null) {
            // Rounded, e.g. 0.85 gives 85 and 1.05 gives 105 (not 104).
            int percent = Math.round(iconScale * 100);
            iconTransformPref.setSummary(percent + "%");
            iconTransformPref.setOnPreferenceClickListener(new IconScaleClickListener(this, iconTransformPref));
        }

        // Registered last, once the fields are filled, so each change lands on loaded values.
        // onDestroy removes the registration.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.trackPause(this);
    }

    @Override
    protected void onDestroy() {
        // After this call, preference changes no longer update this activity's fields.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Saving before leaving means the back key keeps the edits, the same as the save button.
        savePreferences();
        finish();
        super.onBackPressed();
    }

    final void savePreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();

        // Writes the cached fields back under the same keys they were read from.
        edit.putBoolean("pref_color_theme_color_random", randomColor);
        edit.putInt("pref_color_theme_color", color);
        edit.putString("pref_color_theme_below", below);
        edit.putString("pref_color_theme_mask", mask);
        edit.putString("pref_color_theme_upon", upon);
        edit.putString("pref_color_theme_filter", filter);

        edit.putFloat("pref_color_app_icon_scale", iconScale);

        // commit is synchronous, so the values are written before the settings flag below is
        // raised and before the caller finishes the activity.
        edit.commit();
        // the launcher draws its icons in the new style when it comes back
        if (changed) {
            LauncherSetting.setSettingsChanged(true);
        }
    }

    /**
     * Sets the changed flag for the seven theme keys and keeps the new value for savePreferences;
     * any other key is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("pref_color_theme_below")) {
            changed = true;
            below = sharedPreferences.getString(key, "none");
        } else if (key.equals("pref_color_theme_color")) {
            changed = true;
            color = sharedPreferences.getInt(key, Color.WHITE);
        } else if (key.equals("pref_color_theme_color_random")) {
            changed = true;
            randomColor = sharedPreferences.getBoolean(key, false);
        } else if (key.equals("pref_color_theme_mask")) {
            changed = true;
            mask = sharedPreferences.getString(key, "none");
        } else if (key.equals("pref_color_theme_upon")) {
            changed = true;
            upon = sharedPreferences.getString(key, "none");
        } else if (key.equals("pref_color_theme_filter")) {
            changed = true;
            filter = sharedPreferences.getString(key, "0");
        } else if (key.equals("pref_color_app_icon_scale")) {
            // Example: when the seek-bar prompt stores 0.9, this branch sets changed and iconScale
            // to 0.9. A later savePreferences then writes 0.9 back and flags the launcher.
            changed = true;
            iconScale = sharedPreferences.getFloat(key, 0.85f);
        }
    }

    // Preset colors offered for the color theme
    public static final int[] COLORS = new int[]{0xFF009688,
            0xFF5677FC,
            0xFF9C27B0,
            0xFFE91E63,
            0xFF259B24,
            0xFFFF9800,
            0xFFFFEB3B,
            0xFF673AB7,
            0xFF607D8B,
            0xFF03A9F4};

}
