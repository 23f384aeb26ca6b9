/*
 * Preference click handler whose only action is the LauncherSetting click notification. Returning
 * false lets the preference's default handling go ahead.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class NoopClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  NoopClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    return false;
  }
}
