/*
 * Preference click handler that reports the click and then asks the settings activity to run
 * performDefaultAction.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class DefaultActionClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  DefaultActionClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    LauncherSetting localLauncherSetting1 = launcher;
    LauncherSetting localLauncherSetting2 = launcher;
    localLauncherSetting1.performDefaultAction();
    // Returning false leaves the click to the preference's own handling.
    return false;
  }
}
