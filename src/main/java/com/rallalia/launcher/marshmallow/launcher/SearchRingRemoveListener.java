package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Removes a search ring view from the layout's ringContainer when an animation ends or is
 * cancelled.
 */
final class SearchRingRemoveListener extends AnimatorListenerAdapter
{
    final CellLayout layout;
    private final SearchRingView ring;

    SearchRingRemoveListener(CellLayout cellLayout,SearchRingView view)
    {
        super();
        this.layout = cellLayout;
        ring = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // Null means there was no ring to remove.
        if (ring!=null) {
            layout.ringContainer.removeView(ring);
        }
        super.onAnimationEnd(animator);
    }
}
