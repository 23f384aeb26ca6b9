/*
 * Ends the fade-out of a tab change. Whether the animation ends or is cancelled, the tab host's
 * animation buffer is hidden and emptied of the old pages that TabChangeRunnable moved into it.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HideAfterAnimationListener extends AnimatorListenerAdapter
{
    final TabChangeRunnable owner;
    
    private void hideAndClear() {
        // 8 is View.GONE.
        owner.tabHost.animationBuffer.setVisibility(8);
        // Recycle on detach is off while the moved pages are removed.
        PagedViewWidget.setRecycleOnDetach(false);
        owner.tabHost.animationBuffer.removeAllViews();
        // Switched back on right away, so later detaches elsewhere recycle as usual.
        PagedViewWidget.setRecycleOnDetach(true);
    }
    
    @Override
    public final void onAnimationCancel(Animator animator) {
        this.hideAndClear();
    }
    
    @Override
    public final void onAnimationEnd(Animator animator) {
        this.hideAndClear();
    }
    
    HideAfterAnimationListener(TabChangeRunnable owner) {
        this.owner = owner;
    }
}
