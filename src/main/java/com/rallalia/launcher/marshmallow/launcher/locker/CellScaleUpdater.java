/*
 * Copies an animator's current value into a cell's circle scale on each frame, then invalidates
 * the view so the next draw uses the new scale.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.animation.ValueAnimator;

final class CellScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
    CellScaleUpdater(LockPatternView view, CellState state) {
        this.view = view;
        this.state = state;
    }

    private final CellState state;
    final LockPatternView view;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.state.circleScale = Float.parseFloat(animator.getAnimatedValue().toString());
        view.invalidate();
    }
}
