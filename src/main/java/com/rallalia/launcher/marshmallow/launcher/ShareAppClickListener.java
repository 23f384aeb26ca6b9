/*
 * Preference click handler that reports the click and passes its stored context to
 * PackageUtils.shareApp. Unlike its siblings, it holds a plain Context rather than the settings
 * activity.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class ShareAppClickListener
  implements Preference.OnPreferenceClickListener
{
  private final Context context;

  ShareAppClickListener(Context paramContext)
  {
    context = paramContext;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    PackageUtils.shareApp(context);
    return false;
  }
}
