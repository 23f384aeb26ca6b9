/*
 * Preference click handler that reports the click and then kills the app's own process.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.Process;
import android.preference.Preference;

final class KillProcessClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  KillProcessClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    // Killing its own pid ends the app, so the return below is not expected to be reached.
    Process.killProcess(Process.myPid());
    return false;
  }
}
