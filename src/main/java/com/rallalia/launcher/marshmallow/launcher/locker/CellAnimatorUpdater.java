/*
 * Moves a cell's drawn position frame by frame. Each update reads the animator's current fraction
 * and blends the start and end X and Y values linearly into the shared cell state. It then asks
 * the view to redraw.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.animation.ValueAnimator;

final class CellAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    CellAnimatorUpdater(LockPatternView view, CellState state, float startValue, float endValue, float startOffset, float endOffset) {
        this.view = view;
        this.state = state;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    private final CellState state;
    final LockPatternView view;
    private final float startValue;
    private final float endValue;
    private final float startOffset;
    private final float endOffset;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = Float.parseFloat(animator.getAnimatedValue().toString());
        // With startValue 0, endValue 40 and fraction 0.25, offsetX becomes 0.75 × 0 + 0.25 × 40 =
        // 10; offsetY is blended the same way.
        this.state.offsetX = (1.0F - fraction) * this.startValue + fraction * this.endValue;
        this.state.offsetY = (1.0F - fraction) * this.startOffset + fraction * this.endOffset;
        this.view.invalidate();
    }
}
