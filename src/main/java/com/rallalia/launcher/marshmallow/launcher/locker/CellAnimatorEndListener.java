/*
 * Drops a cell's animator reference when its animation ends, so the cell state no longer holds a
 * finished animator; Android also calls onAnimationEnd after a cancel.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CellAnimatorEndListener extends AnimatorListenerAdapter {
    CellAnimatorEndListener(LockPatternView view, CellState state) {
        this.view = view;
        this.state = state;
    }

    private final CellState state;
    final LockPatternView view;

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.state.animator = null;
    }
}
