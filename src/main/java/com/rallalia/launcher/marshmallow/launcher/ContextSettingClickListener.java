/*
 * Preference click handler that reports the click to LauncherSetting and then shows the default
 * launcher dialog, with the settings activity as the context.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.preference.Preference;

final class ContextSettingClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  ContextSettingClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    LauncherSetting.showDefaultLauncherDialog((Context)launcher);
    // Returning false keeps the preference's normal click handling.
    return false;
  }
}
