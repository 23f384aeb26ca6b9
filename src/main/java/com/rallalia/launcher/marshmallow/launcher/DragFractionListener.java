/*
 * Copies each update's animated fraction into the drag view's fraction field. DragView.onDraw
 * reads that field to cross-fade the base bitmap with the overlay.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

final class DragFractionListener implements ValueAnimator.AnimatorUpdateListener {
    final DragView dragView;

    DragFractionListener(DragView dragView) {
        this.dragView = dragView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        dragView.fraction = animation.getAnimatedFraction();
    }
}
