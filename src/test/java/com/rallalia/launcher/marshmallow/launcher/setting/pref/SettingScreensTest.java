package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens the launcher settings open. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    static void click(PreferenceActivity activity, String key) {
        Preference pref = activity.findPreference(key);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen a launcher settings entry opens by its intent. */
    static <T extends PreferenceActivity> T openFromSettings(String key, Class<T> screen) {
        LauncherSetting settings = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        Intent intent = settings.findPreference(key).getIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void lockingTheDesktopAndTheHowToAddEntry() {
        DesktopScreenManagementPrefActivity desktop = openFromSettings("pref_desktop_management",
                DesktopScreenManagementPrefActivity.class);

        ((CheckBoxPreference) desktop.findPreference("pref_desktop_lock_desktop")).setChecked(true);
        click(desktop, "pref_desktop_lock_desktop");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(desktop).getBoolean("pref_desktop_screen_option", true));

        click(desktop, "pref_destop_how_to_add_desktop");
        assertEquals(desktop.getString(R.string.how_to_add_desktop_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
