package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.ChoseAppsActivity;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.data.SettingsPrefs;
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
        LauncherSetting.onSettingClick();
        // Starts the chooser with the saved hidden apps and a string made of this package name
        // plus ";". The result comes back with request code 71, which keeps it apart from the
        // selected-apps chooser's 68.
        ChoseAppsActivity.startForResult(activity, PackageUtils.toList(SettingsPrefs.getHiddenApps(activity)), (new StringBuilder(String.valueOf(activity.getPackageName()))).append(";").toString(), activity.getString(0x7f0e02eb), 71);
        return true;
    }
}
