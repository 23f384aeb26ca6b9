/*
 * Ends a tab change once its fade-in finishes. TabChangeRunnable attaches it to the paged view's
 * fade-in animator; a cancel also reaches onAnimationEnd.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShowAfterAnimationListener extends AnimatorListenerAdapter
{
    final TabChangeRunnable owner;
    
    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.tabHost.onTabChangeEnd();
    }
    
    ShowAfterAnimationListener(TabChangeRunnable owner) {
        this.owner = owner;
    }
}
