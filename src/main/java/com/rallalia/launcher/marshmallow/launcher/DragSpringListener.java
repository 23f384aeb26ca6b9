/*
 * Update listener for the 0-to-1 animator built in DragView's constructor. Each step moves the
 * view toward a target offset and blends its scale between two values by the animated value. The
 * shift is applied as a delta against offsetX/offsetY, so the stored offsets always equal the
 * target times the current value.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

final class DragSpringListener implements ValueAnimator.AnimatorUpdateListener {
    final DragView dragView;
    private final float targetX;
    private final float targetY;
    private final float startScale;
    private final float endScale;

    DragSpringListener(DragView dragView, float targetX, float targetY, float startScale, float endScale) {
        this.dragView = dragView;
        this.targetX = targetX;
        this.targetY = targetY;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float spring = (Float) animation.getAnimatedValue();
        // Delta from the offset already applied: with targetX 20, value 0.5 and offsetX 4, x =
        // (int)(10 - 4) = 6, and offsetX becomes 10.
        int x = (int) (targetX * spring - dragView.offsetX);
        int y = (int) (targetY * spring - dragView.offsetY);
        dragView.offsetX += x;
        dragView.offsetY += y;
        dragView.setScaleX(startScale + (endScale - startScale) * spring);
        dragView.setScaleY(startScale + (endScale - startScale) * spring);
        // targetAlpha is static and shared by all drag views. At its default of 1 the alpha is
        // left alone.
        if (DragView.targetAlpha != 1f) {
            dragView.setAlpha(1f - spring + DragView.targetAlpha * spring);
        }
        // Once detached, the animation stops, but the offsets above are already updated and
        // updateTranslation still adds them.
        if (dragView.getParent() == null) {
            animation.cancel();
        } else {
            dragView.setTranslationX(dragView.getTranslationX() + x);
            dragView.setTranslationY(dragView.getTranslationY() + y);
        }
    }
}
