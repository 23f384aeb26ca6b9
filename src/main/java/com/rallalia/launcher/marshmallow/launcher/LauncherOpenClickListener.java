/*
 * Preference click handler that reports the click and starts the launcher through
 * Launcher.startLauncher, with the settings activity as context. It leaves the click unconsumed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class LauncherOpenClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  LauncherOpenClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    Launcher.startLauncher(launcher);
    return false;
  }
}
