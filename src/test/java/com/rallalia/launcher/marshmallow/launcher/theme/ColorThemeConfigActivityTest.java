/*
 * Opens ColorThemeConfigActivity with the intent attached to the settings' colour theme row,
 * changes three things, and presses Save. Save must finish the screen and write the below-icon
 * style, the random-colour box and the icon scale to the default shared preferences. The scale is
 * set in a seek bar dialog and is shown both in the row's summary and when the dialog is opened
 * again.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorThemeConfigActivityTest {

    @Test
    public void editsOnTheColourThemeScreenAreWhatSaveStores() {
        LauncherSetting settings = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        Intent intent = settings.findPreference("pref_color_theme").getIntent();
        ColorThemeConfigActivity theme = Robolectric.buildActivity(ColorThemeConfigActivity.class, intent).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(theme);

        ((ListPreference) theme.findPreference("pref_color_theme_below")).setValue("circle");
        CheckBoxPreference random = (CheckBoxPreference) theme.findPreference("pref_color_theme_color_random");
        // Ticked through the click listener, the random-colour box disables the fixed colour row.
        random.setChecked(true);
        random.getOnPreferenceClickListener().onPreferenceClick(random);
        assertFalse(theme.findPreference("pref_color_theme_color").isEnabled());

        Preference scale = theme.findPreference("pref_color_app_icon_scale");
        // The scale row opens a dialog with a seek bar; ok confirms the latest dialog.
        scale.getOnPreferenceClickListener().onPreferenceClick(scale);
        ((SeekBar) getLatestAlertDialog().findViewById(R.id.scale_seekbar)).setProgress(90);
        ok();
        // Progress 90 is shown as 105% and stored as 1.05.
        assertEquals("105%", scale.getSummary());
        // opened again, it shows the scale saved
        scale.getOnPreferenceClickListener().onPreferenceClick(scale);
        assertEquals("105%", ((android.widget.TextView) getLatestAlertDialog().findViewById(R.id.scale_label)).getText().toString());

        // Only Save writes the edits; the asserts below read them back from the preferences.
        theme.findViewById(R.id.save).performClick();

        assertTrue(theme.isFinishing());
        assertEquals("circle", prefs.getString("pref_color_theme_below", null));
        assertTrue(prefs.getBoolean("pref_color_theme_color_random", false));
        assertEquals(1.05f, prefs.getFloat("pref_color_app_icon_scale", 0), 0.001f);
    }
}
