package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

/**
 * Animator update listener that passes each animated value to Workspace.setBackgroundAlpha; the
 * animator must produce Float values, or the cast fails.
 */
final class WallpaperAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final Workspace workspace;

    WallpaperAlphaUpdateListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        workspace.setBackgroundAlpha(((Float)valueanimator.getAnimatedValue()).floatValue());
    }
}
