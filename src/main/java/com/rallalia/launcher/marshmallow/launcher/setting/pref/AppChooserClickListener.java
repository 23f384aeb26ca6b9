/*
 * On click, opens ChoseAppsActivity for a result, under the hidden-apps title, with the
 * hidden-apps string that SettingsPrefs keeps and that PackageUtils.toList turns into a list.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.ChoseAppsActivity;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class AppChooserClickListener implements Preference.OnPreferenceClickListener {
    final CommonSecurityAndPrivacyPrefActivity activity;

    AppChooserClickListener(CommonSecurityAndPrivacyPrefActivity commonSecurityAndPrivacyPrefActivity)
    {
        activity = commonSecurityAndPrivacyPrefActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // Reports the click to LauncherSetting before the chooser starts.
        LauncherSetting.onAnyPreferenceClick();
        // Starts the chooser with the saved hidden apps, which its result (request code 68)
        // replaces, and a string made of this package name plus ";".
        ChoseAppsActivity.startForResult(activity, PackageUtils.toList(SettingsPrefs.getHiddenAppsString(activity)), (new StringBuilder(String.valueOf(activity.getPackageName()))).append(";").toString(), activity.getString(R.string.security_hidden_apps_title), 68);
        // True consumes the click, so neither the activity's onPreferenceTreeClick nor any intent
        // on the preference runs for it.
        return true;
    }
}
