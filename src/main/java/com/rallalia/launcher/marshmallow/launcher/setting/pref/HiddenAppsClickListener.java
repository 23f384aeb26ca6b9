/*
 * On click, opens ChoseAppsActivity for a result under the kid-zone title, with the kid-zone app
 * string from SettingsPrefs turned into a list by PackageUtils.toList, and consumes the click.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.ChoseAppsActivity;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class HiddenAppsClickListener implements Preference.OnPreferenceClickListener {
    final CommonSecurityAndPrivacyPrefActivity activity;

    HiddenAppsClickListener(CommonSecurityAndPrivacyPrefActivity commonSecurityAndPrivacyPrefActivity)
    {
        activity = commonSecurityAndPrivacyPrefActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // Reports the click to LauncherSetting before the chooser starts.
        LauncherSetting.onAnyPreferenceClick();
        // Starts the chooser with the saved kid-zone apps, which its result (request code 71)
        // replaces, and a string made of this package name plus ";".
        ChoseAppsActivity.startForResult(activity, PackageUtils.toList(SettingsPrefs.getKidzoneAppsString(activity)), (new StringBuilder(String.valueOf(activity.getPackageName()))).append(";").toString(), activity.getString(R.string.security_kidzone_apps_title), 71);
        // True consumes the click, so neither the activity's onPreferenceTreeClick nor any intent
        // on the preference runs for it.
        return true;
    }
}
