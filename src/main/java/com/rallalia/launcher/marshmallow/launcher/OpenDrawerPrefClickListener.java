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
    // in the settings' task, which Home clears: in a task of its own (Android 9 on) a later tap brought
    // back the screen left there, and its changes, made with no new onCreate, did not rebuild the drawer
    // The drawer screen receives the current workspace height.
    localIntent.putExtra("extra_workspace_height", launcher.workspaceHeight);
    launcher.startActivity(localIntent);
    return false;
  }
}
