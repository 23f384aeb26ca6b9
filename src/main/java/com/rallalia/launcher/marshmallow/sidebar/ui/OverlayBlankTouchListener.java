/*
 * Returns false for every event, so it consumes nothing and the panel's own touch handling runs as
 * if no listener were set.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class OverlayBlankTouchListener
  implements View.OnTouchListener
{

    final SidebarOverlay owner;
    OverlayBlankTouchListener(SidebarOverlay overlay)
    {
        owner = overlay;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        return false;
    }

}
