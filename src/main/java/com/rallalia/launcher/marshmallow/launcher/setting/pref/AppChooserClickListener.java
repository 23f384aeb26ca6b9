package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.ChoseAppsActivity;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.data.SettingsPrefs;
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
        LauncherSetting.onSettingClick();
        // Starts the chooser with the saved selection and a string made of this package name plus
        // ";". The result comes back with request code 68, which keeps it apart from the
        // hidden-apps chooser's 71.
        ChoseAppsActivity.startForResult(activity, PackageUtils.toList(SettingsPrefs.getSelectedApps(activity)), (new StringBuilder(String.valueOf(activity.getPackageName()))).append(";").toString(), activity.getString(0x7f0e025b), 68);
        return true;
    }
}
