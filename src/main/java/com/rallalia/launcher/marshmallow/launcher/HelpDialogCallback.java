/*
 * Positive action of the help dialog. After notifying LauncherSetting, it starts HelpActivity from
 * the owning listener's settings activity and passes two integer extras.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.util.HelpActivity;

final class HelpDialogCallback extends k
{
  final HelpDialogClickListener parent;
  private final Preference preference;

  HelpDialogCallback(HelpDialogClickListener paramHelpDialogClickListener, Preference paramPreference)
  {
    parent = paramHelpDialogClickListener;
    preference = paramPreference;
  }

  public final void a(f paramf)
  {
    super.a(paramf);
    Preference localPreference = preference;
    LauncherSetting.onHelpDialogConfirmed();
    Intent localIntent = new Intent(parent.launcher, HelpActivity.class);
    // The two extras carry the fixed codes 101 and 204 under show_or_hide_title and
    // switch_webview_select. What they mean is decided by HelpActivity.
    localIntent.putExtra("show_or_hide_title", 101);
    localIntent.putExtra("switch_webview_select", 204);
    parent.launcher.startActivity(localIntent);
  }
}
