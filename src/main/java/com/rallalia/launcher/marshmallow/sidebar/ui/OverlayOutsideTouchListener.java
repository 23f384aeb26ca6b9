/*
 * Set on the window's root container: any down event (action 0) while the sidebar is shown asks
 * the callback to hide it and consumes the event.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class OverlayOutsideTouchListener
  implements View.OnTouchListener
{
  final SidebarOverlay owner;
  OverlayOutsideTouchListener(SidebarOverlay overlay) {
    this.owner = overlay;
  }

  public final boolean onTouch(View view, MotionEvent event) {
    boolean handled = false;
    if (event.getAction() == 0 && this.owner.shown) {
      this.owner.callback.hideSidebar();
      handled = true;
    }

    return handled;
  }
}
