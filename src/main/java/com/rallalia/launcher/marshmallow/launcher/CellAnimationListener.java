package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Marks a child's layout params as finished once its animator ends, and drops the params from the
 * layout's pendingAnimators map. A cancel sets a flag, so a cancelled animation leaves
 * animationFinished untouched but is still removed from the map.
 */
final class CellAnimationListener extends AnimatorListenerAdapter {
    final CellLayout layout;
    boolean cancelled = false;
    private final CellLayout.LayoutParams params;
    private final View view;

    CellAnimationListener(CellLayout cellLayout, CellLayout.LayoutParams layoutParams, View view) {
        this.layout = cellLayout;
        this.params = layoutParams;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so this flag is what
        // separates the two endings.
        if (!this.cancelled) {
            this.params.animationFinished = true;
            this.view.requestLayout();
        }
        // Cleanup runs for both endings, so the map never keeps an entry for a stopped animator.
        if (this.layout.pendingAnimators.containsKey(this.params)) {
            this.layout.pendingAnimators.remove(this.params);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }
}
