/*
 * Dialog callback that holds one int fixed at construction. On a(f) it hands that int, together
 * with the settings activity, to LauncherSetting.access$4600.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class IntSettingCallback extends k
{
  final LauncherSetting launcher; private final int value;

  IntSettingCallback(LauncherSetting paramLauncherSetting, int paramInt)
  {
    launcher = paramLauncherSetting;
    value = paramInt;
  }

  public final void a(f paramf)
  {
    super.a(paramf);
    int i = value;
    LauncherSetting.access$4600(launcher, launcher, i);
  }
}
