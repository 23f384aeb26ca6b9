/*
 * Dialog callback for the debug log notice. Its a(f) action only runs the superclass handling, and
 * the stored listener is not read.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class DebugDialogCallback extends k
{
  final DebugLogToggleListener listener;

  DebugDialogCallback(DebugLogToggleListener paramDebugLogToggleListener)
  {
    listener = paramDebugLogToggleListener;
  }

  public final void a(f paramf)
  {
    super.a(paramf);
  }
}
