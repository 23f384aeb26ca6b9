/*
 * Preference click handler that reports the click and then starts
 * SidebarInlauncherAndEverywherePrefActivity from the application context.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.pref.SidebarInlauncherAndEverywherePrefActivity;

final class OpenSidebarPrefClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  OpenSidebarPrefClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    Intent localIntent = new Intent(launcher.getApplicationContext(), SidebarInlauncherAndEverywherePrefActivity.class);
    // The application context is not an activity, so it needs the new-task flag
    // (FLAG_ACTIVITY_NEW_TASK, 268435456) for startActivity to launch from it.
    localIntent.addFlags(268435456);
    launcher.getApplicationContext().startActivity(localIntent);
    return false;
  }
}
