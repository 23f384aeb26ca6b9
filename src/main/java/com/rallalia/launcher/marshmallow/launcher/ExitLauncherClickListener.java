/*
 * Exits the launcher from settings. It broadcasts the exit-launcher action, clears the default
 * launcher when isDefaultLauncher reports true, and then finishes the settings activity.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

final class ExitLauncherClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  ExitLauncherClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    Intent localIntent = new Intent("com.rallalia.launcher.marshmallow.broadcast.action_exit_launcher");
    launcher.sendBroadcast(localIntent);
    if (launcher.isDefaultLauncher())
      LauncherSetting.clearDefaultLauncher(launcher);
    launcher.finish();
    // Returning false leaves the click unconsumed even though the activity is finishing.
    return false;
  }
}
