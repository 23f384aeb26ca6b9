/*
 * Animator end listener for the drag layer. When the animation ends, it runs an optional action
 * first. It then does the view cleanup chosen by the end action type given at construction.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DragEndListener extends AnimatorListenerAdapter {
    final DragLayer dragLayer;
    private final Runnable onEndAction;
    private final int endActionType;

    DragEndListener(DragLayer layer, Runnable onEndAction, int endActionType) {
        dragLayer = layer;
        this.onEndAction = onEndAction;
        this.endActionType = endActionType;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A null action is allowed and skipped. Any action given runs before the cleanup in the
        // switch below.
        if (onEndAction != null) {
            onEndAction.run();
        }
        // 0 clears the animated view, 1 fades it out, anything else leaves it
        switch (endActionType) {
            case 0:
                dragLayer.clearAnimatedView();
                break;
            case 1:
                dragLayer.fadeOutDragView();
                break;
        }
    }
}
