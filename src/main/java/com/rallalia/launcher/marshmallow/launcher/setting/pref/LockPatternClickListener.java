/*
 * On a click on its preference, reports it to LauncherSetting, launches ChooseLockPattern from the
 * security activity and consumes the click.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.locker.ChooseLockPattern;

final class LockPatternClickListener implements Preference.OnPreferenceClickListener {
    final CommonSecurityAndPrivacyPrefActivity activity;

    LockPatternClickListener(CommonSecurityAndPrivacyPrefActivity commonSecurityAndPrivacyPrefActivity)
    {
        activity = commonSecurityAndPrivacyPrefActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.onAnyPreferenceClick();
        ChooseLockPattern.launch(activity);
        // True keeps the click from reaching the activity's onPreferenceTreeClick.
        return true;
    }
}
