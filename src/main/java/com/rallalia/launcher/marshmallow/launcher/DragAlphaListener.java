/*
 * Fades the drag layer's dropView as an animation runs: each update sets its alpha to one minus
 * the animated value, so 0.25 gives 0.75.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

final class DragAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final DragLayer dragLayer;

    DragAlphaListener(DragLayer layer) {
        dragLayer = layer;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float alpha = 1f - (Float) animation.getAnimatedValue();
        dragLayer.dropView.setAlpha(alpha);
    }
}
