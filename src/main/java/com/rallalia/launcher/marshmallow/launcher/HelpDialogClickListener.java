/*
 * Click handler for the help preference. It builds and shows a dialog with a title, a message, an
 * OK button and a help-more button, and keeps the shown dialog in LauncherSetting.helpDialog.
 */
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
    // The callback receives this listener so it can reach the settings activity when starting
    // HelpActivity.
    LauncherSetting.helpDialog = new j(launcher).a(R.string.help_default_home_title).b(R.string.help_default_home_message).d(R.string.dialog_ok).c(R.string.help_more).a(new HelpDialogCallback(this, preference)).f();
    return false;
  }
}
