/*
 * Any key press (action 0) hides the overlay and consumes the event; key releases and other
 * actions return false and pass on.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.KeyEvent;
import android.view.View;

final class DragHandleKeyListener
  implements View.OnKeyListener
{
  final DragHandleView owner;
  DragHandleKeyListener(DragHandleView handleView) {
    this.owner = handleView;
  }

  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    boolean handled;
    if (event.getAction() == 0) {
      this.owner.hide();
      handled = true;
    } else {
      handled = false;
    }

    return handled;
  }
}
