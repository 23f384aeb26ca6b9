/*
 * Runnable that calls LauncherSetting.access$4300 on the settings activity and then stores the
 * option as disabled in SettingsPrefs.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DisableOptionRunnable
  implements Runnable
{
  final LauncherSetting launcher;

  DisableOptionRunnable(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final void run()
  {
    LauncherSetting.access$4300(launcher);
    SettingsPrefs.setOptionEnabled(launcher, Boolean.valueOf(false));
  }
}
