/*
 * Routes the pattern-lock preference. With a stored pattern it starts UnlockPatternActivity with
 * request code 1102 and two null arguments. With no pattern it shows the dialog for choosing one.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.locker.UnlockPatternActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class PatternLockClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  PatternLockClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    String str = SettingsPrefs.getLockPattern(launcher);
    // Both a null and an empty stored pattern count as no pattern.
    if ((str != null) && (!str.isEmpty()))
      UnlockPatternActivity.start(launcher, 1102, null, null);
    else
      LauncherSetting.showChooseLockPatternDialog(launcher);
    return false;
  }
}
