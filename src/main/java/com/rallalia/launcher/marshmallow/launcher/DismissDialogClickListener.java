/*
 * View click handler that dismisses the dialog it was built with, whichever view was clicked.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener
  implements View.OnClickListener
{
  private final Dialog dialog;

  DismissDialogClickListener(Dialog paramDialog)
  {
    dialog = paramDialog;
  }

  public final void onClick(View paramView)
  {
    dialog.dismiss();
  }
}
