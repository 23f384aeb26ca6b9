/*
 * Per-cell drawing values that the animation listeners write before asking the view to redraw;
 * animator holds the cell's running animation, if any.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.animation.ValueAnimator;

public final class CellState {
    public float outerScale = 1.0F;
    public float innerOffset = 0.0F;
    public float innerScale = 1.0F;
    public ValueAnimator animator;
    public float offsetX = Float.MIN_VALUE;
    public float offsetY = Float.MIN_VALUE;
    public float circleScale;
}
