/*
 * Hides the sidebar through the callback on the first press of the back key (code 4, action 0,
 * repeat count 0) while it is shown. Other keys, repeats and releases return false.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.KeyEvent;
import android.view.View;

final class OverlayBackKeyListener
  implements View.OnKeyListener
{
  final SidebarOverlay owner;
  OverlayBackKeyListener(SidebarOverlay overlay) {
    this.owner = overlay;
  }

  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    boolean handled;
    if (keyCode == 4 && event.getAction() == 0 && event.getRepeatCount() == 0 && this.owner.shown) {
      this.owner.callback.hideSidebar();
      handled = true;
    } else {
      handled = false;
    }

    return handled;
  }
}
