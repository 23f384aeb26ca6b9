/*
 * Preference click handler that reports the click and then opens the PreferenceScreen given at
 * construction through LauncherSetting.openScreen.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;
import android.preference.PreferenceScreen;

final class OpenSubScreenClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;
  /**
   * Set once in the constructor, so every click opens this same screen.
   */
  private final PreferenceScreen screen;

  OpenSubScreenClickListener(LauncherSetting paramLauncherSetting, PreferenceScreen paramPreferenceScreen)
  {
    launcher = paramLauncherSetting;
    screen = paramPreferenceScreen;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    LauncherSetting.openScreen(screen);
    return false;
  }
}
