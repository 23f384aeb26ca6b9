/*
 * Preference click handler that calls LauncherSetting.onPreferenceClicked, refreshes the settings
 * activity, and returns false so the click stays unconsumed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

final class SettingsRefreshClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  SettingsRefreshClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onPreferenceClicked();
    launcher.refresh();
    return false;
  }
}
