/*
 * Animator end listener that always clears the drag layer's animated view when the animation ends,
 * with no extra action or choice of cleanup.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DragFinishListener extends AnimatorListenerAdapter {
    final DragLayer dragLayer;

    DragFinishListener(DragLayer layer) {
        dragLayer = layer;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        dragLayer.clearAnimatedView();
    }
}
