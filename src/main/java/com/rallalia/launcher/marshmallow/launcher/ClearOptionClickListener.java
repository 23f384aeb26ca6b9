/*
 * Preference click handler that notifies LauncherSetting of the click and then clears an option
 * through it, passing false.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class ClearOptionClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  ClearOptionClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onPreferenceClicked();
    LauncherSetting.clearOption(launcher, false);
    // Returning false leaves the click unconsumed.
    return false;
  }
}
