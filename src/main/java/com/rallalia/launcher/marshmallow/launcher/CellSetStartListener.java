package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Chains animations: when the watched animator ends, the held AnimatorSet starts. A cancelled
 * animator also reaches onAnimationEnd, so the set starts then too.
 */
final class CellSetStartListener extends AnimatorListenerAdapter
{
    final CellLayout layout;
    private final AnimatorSet set;

    CellSetStartListener(CellLayout layout,AnimatorSet animatorSet)
    {
        super();
        this.layout = layout;
        set = animatorSet;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A null set makes this listener do nothing but the base call.
        if (set!=null) {
            set.start();
        }
        super.onAnimationEnd(animator);
    }
}
