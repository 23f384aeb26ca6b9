/*
 * Ends the sidebar slides: after a slide-in it calls onShown at once, and after a slide-out it
 * posts HideOverlayRunnable to the container, so the window is removed on a later message, outside
 * this callback.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.animation.Animation;

final class SlideAnimationListener
  implements Animation.AnimationListener
{

    final SidebarOverlay owner;
    /**
     * True for the slide-in, false for the slide-out.
     */
    private final boolean showing;
    SlideAnimationListener(SidebarOverlay overlay, boolean isShowing)
    {
        owner = overlay;
        showing = isShowing;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if(!showing)
        {
            owner.container.post(new HideOverlayRunnable(this));
            return;
        } else
        {
            owner.onShown();
            return;
        }
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
