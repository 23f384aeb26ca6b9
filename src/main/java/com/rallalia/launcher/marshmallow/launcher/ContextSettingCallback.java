/*
 * Dialog callback whose a(f) action runs the superclass handling first and then clears the default
 * launcher through the stored context.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class ContextSettingCallback extends k
{
  private final Context context;

  ContextSettingCallback(Context paramContext)
  {
    context = paramContext;
  }

  public final void a(f paramf)
  {
    super.a(paramf);
    LauncherSetting.clearDefaultLauncher(context);
  }
}
