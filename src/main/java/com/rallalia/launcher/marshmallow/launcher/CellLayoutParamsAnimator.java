package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a child between two positions by interpolating its layout params on each animation frame.
 * It then requests a layout so the new x and y take effect.
 */
final class CellLayoutParamsAnimator implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout layout;
    private final CellLayout.LayoutParams params;
    private final int startX;
    private final int endX;
    private final int startY;
    private final int endY;
    private final View view;

    CellLayoutParamsAnimator(CellLayout cellLayout, CellLayout.LayoutParams layoutParams, int startX, int endX, int startY, int endY, View view) {
        this.layout = cellLayout;
        this.params = layoutParams;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Linear blend with truncation: startX 100, endX 200 and value 0.25 give 0.75*100 +
        // 0.25*200 = 125. An interpolator that overshoots 0..1 extrapolates past either end.
        this.params.x = (int) ((1.0f - floatValue) * this.startX + this.endX * floatValue);
        this.params.y = (int) (floatValue * this.endY + (1.0f - floatValue) * this.startY);
        this.view.requestLayout();
    }
}
