package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

/**
 * Animates the fast scroll thumb's colour: each frame sets the paint from the animated integer
 * colour. It then redraws only the thumb's rectangle.
 */
final class FastScrollBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseRecyclerViewFastScrollBar bar;

    FastScrollBarAnimatorListener(BaseRecyclerViewFastScrollBar baseRecyclerViewFastScrollBar) {
        this.bar = baseRecyclerViewFastScrollBar;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.bar.thumbPaint.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
        // The rectangle spans from thumbOffset by thumbWidth and thumbHeight.
        this.bar.recyclerView.invalidate(this.bar.thumbOffset.x, this.bar.thumbOffset.y, this.bar.thumbOffset.x + this.bar.thumbWidth, this.bar.thumbOffset.y + this.bar.thumbHeight);
    }
}
