/*
 * When the background list preference moves to index 5, it writes background type "1" and then "5"
 * and opens a system image chooser. Other indexes only pass through the shared hooks.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.Settings2.SettingsPrefs;

final class ImagePickerChangeListener implements Preference.OnPreferenceChangeListener {

    final LauncherSetting settings;

    ImagePickerChangeListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        LauncherSetting.onPrefChanged();
        // The new value must be a numeric String. Anything else throws here, before
        // recordClickTime or any write runs.
        int newBgIndex = Integer.parseInt((String) newValue);
        this.settings.recordClickTime();
        if (newBgIndex == 5) {
            SettingsPrefs.setBackgroundType(this.settings, "1");
            SettingsPrefs.setBackgroundType(this.settings, "5");
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                // Below API 19 GET_CONTENT is used and from 19 on PICK is used, both limited to
                // image types. A failure to launch is swallowed.
                if (Build.VERSION.SDK_INT < 19) {
                    intent.setAction("android.intent.action.GET_CONTENT");
                } else {
                    intent.setAction("android.intent.action.PICK");
                }
                // The chooser's result comes back to the settings activity under request code 1.
                this.settings
                        .startActivityForResult(Intent.createChooser(intent,
                                this.settings.getString(R.string.choose_a_image)),
                                1);
            } catch (Exception e) {
            }
        }
        return true;
    }
}
