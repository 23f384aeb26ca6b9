package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

final class OpenDrawerPrefClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  OpenDrawerPrefClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    Intent localIntent = new Intent(launcher.getApplicationContext(), DrawerPrefActivity.class);
    // 268435456 is FLAG_ACTIVITY_NEW_TASK, and setFlags replaces every other flag.
    localIntent.setFlags(268435456);
    // The drawer screen receives the current workspace height.
    localIntent.putExtra("extra_workspace_height", launcher.workspaceHeight);
    launcher.startActivity(localIntent);
    return false;
  }
}
