package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.afollestad.materialdialogs.j;

final class HelpDialogClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;
  private final Preference preference;

  HelpDialogClickListener(LauncherSetting paramLauncherSetting, Preference paramPreference)
  {
    launcher = paramLauncherSetting;
    preference = paramPreference;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    // Each click builds a new dialog and stores the builder result in the static helpDialog,
    // replacing the previous one.
    LauncherSetting.helpDialog = new j(launcher).a(2131624393).b(2131624394).d(2131624390).c(2131624395).a(new HelpDialogCallback(this, preference)).f();
    return false;
  }
}
