package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

/**
 * Writes one outline's animated alpha into the layout's outlineAlphas slot and redraws only that
 * outline's rectangle. index selects the same entry in outlineAlphas and outlineRects.
 */
final class CellAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout layout;
    private final TimedAnimation animation;
    private final int index;

    CellAnimationUpdateListener(CellLayout cellLayout, TimedAnimation timedAnimation, int index) {
        this.layout = cellLayout;
        this.animation = timedAnimation;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // A null tag means the outline bitmap was dropped, for example by
        // CellAnimationEndListener, so the animator cancels itself before writing a stale alpha.
        if (((Bitmap) this.animation.getTag()) == null) {
            valueAnimator.cancel();
            return;
        }
        this.layout.outlineAlphas[this.index] = (Float) valueAnimator.getAnimatedValue();
        this.layout.invalidate(this.layout.outlineRects[this.index]);
    }
}
