package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animator listener that keeps a view's visibility in step with its alpha while it fades. On start
 * the view gets a hardware layer and is made visible. On each frame and at the end,
 * updateVisibility hides the view below alpha 0.01 and shows it above. At the end the layer is
 * dropped.
 */
final class VisibilityAnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    View view;

    public VisibilityAnimatorListener(View view)
    {
        this.view = view;
    }

    public static void updateVisibility(View target)
    {
        int hiddenVisibility;
        // GONE (8) releases the hidden view's layout space, while INVISIBLE (4) keeps it;
        // Workspace.useGoneForHidden chooses between them.
        if (Workspace.useGoneForHidden)
            hiddenVisibility = 8;
        else
            hiddenVisibility = 4;
        // An alpha of exactly 0.01 matches neither branch, so the visibility is left as it is.
        if (target.getAlpha() < 0.01F && target.getVisibility() != hiddenVisibility)
            target.setVisibility(hiddenVisibility);
        else
        if (target.getAlpha() > 0.01F && target.getVisibility() != 0)
            target.setVisibility(0);
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        view.setLayerType(0, null);
        updateVisibility(view);
    }

    @Override
    public final void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
        // LAYER_TYPE_HARDWARE (2) is held for the length of the animation. A cancel needs no
        // handling because Android calls onAnimationEnd after it, and that resets the layer type
        // to 0.
        view.setLayerType(2, null);
        view.setVisibility(0);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        updateVisibility(view);
    }
}
