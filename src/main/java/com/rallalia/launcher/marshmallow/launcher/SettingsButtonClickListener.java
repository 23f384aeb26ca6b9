/*
 * View click handler that clears the default launcher through LauncherSetting, using the settings
 * activity as context, whichever view was clicked.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class SettingsButtonClickListener
  implements View.OnClickListener
{
  final LauncherSetting launcher;

  SettingsButtonClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final void onClick(View paramView)
  {
    LauncherSetting.clearDefaultLauncher(launcher);
  }
}
