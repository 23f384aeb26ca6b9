/*
 * Dialog callback that opens the lock pattern chooser for the stored context once its a(f) action
 * fires.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.locker.ChooseLockPattern;

final class ChooseLockPatternCallback extends k
{

  private final Context context;
  private final int mode = 101;

  ChooseLockPatternCallback(Context paramContext)
  {
    context = paramContext;
  }

  public final void a(f paramf)
  {
    super.a(paramf);
    // mode is final and set to 101, so this switch always takes the launch branch.
    switch (this.mode)
    {
      case 101:
        ChooseLockPattern.launch(this.context);
        break;
      default:
        break;
    }
  }
}
