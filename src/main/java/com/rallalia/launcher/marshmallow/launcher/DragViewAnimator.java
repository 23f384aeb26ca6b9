/*
 * Per-frame update that flies the drag layer's dropView from one rectangle to another. Each update
 * takes the animated value t and eases it separately for alpha and position; a null interpolator
 * means linear. It then blends scale, alpha and the top-left corner between start and end values.
 * The result is written to dropView as translation, scale and alpha. It is corrected for
 * dropView's own scroll and, when the layer has an anchor view, for how far that anchor has
 * scrolled since anchorViewInitialScrollX was recorded.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.Interpolator;

final class DragViewAnimator implements ValueAnimator.AnimatorUpdateListener {
    final DragLayer dragLayer;
    private final DragView dragView;
    private final Interpolator scaleInterpolator;
    private final Interpolator positionInterpolator;
    private final float fromScaleX;
    private final float toScaleX;
    private final float fromScaleY;
    private final float toScaleY;
    private final float toScaleYOffset;
    private final float fromAlpha;
    private final float toAlpha;
    private final Rect fromRect;
    private final Rect toRect;

    DragViewAnimator(DragLayer layer, DragView dragView, Interpolator scaleInterpolator,
                     Interpolator positionInterpolator, float endScale, float startScaleY,
                     float endScaleY, float startAlpha, float endAlpha, Rect startRect,
                     Rect endRect) {
        dragLayer = layer;
        this.dragView = dragView;
        this.scaleInterpolator = scaleInterpolator;
        this.positionInterpolator = positionInterpolator;
        // Both start factors are fixed at 1, so each update starts from the constructor's
        // endScale.
        this.fromScaleX = 1f;
        this.fromScaleY = 1f;
        this.toScaleX = endScale;
        this.toScaleY = startScaleY;
        this.toScaleYOffset = endScaleY;
        this.fromAlpha = startAlpha;
        this.toAlpha = endAlpha;
        this.fromRect = startRect;
        this.toRect = endRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final float t = (Float) animation.getAnimatedValue();
        final int width = dragView.getMeasuredWidth();
        final int height = dragView.getMeasuredHeight();
        final float scaleT = scaleInterpolator == null ? t : scaleInterpolator.getInterpolation(t);
        final float positionT =
                positionInterpolator == null ? t : positionInterpolator.getInterpolation(t);

        // X scale runs linearly in raw t from endScale to the value passed as startScaleY. With
        // endScale 1.2, startScaleY 1.0 and t 0.5, it gives 1.1.
        final float fromScale = fromScaleX * toScaleX;
        final float toScaleX = t * this.toScaleY + (1f - t) * fromScale;

        // Y scale starts from the same endScale and runs to the value passed as endScaleY, also in
        // raw t.
        final float fromScaleY = this.fromScaleY * this.toScaleX;
        final float toScaleY = t * toScaleYOffset + (1f - t) * fromScaleY;

        // Only alpha uses the scale interpolator's eased value.
        final float toAlpha = scaleT * this.toAlpha + (1f - scaleT) * fromAlpha;

        // Offsets the start by half the size change, as for a view scaled about its centre. With
        // width 100 and fromScale 1.2, the translation starts 10 pixels right of fromRect.left.
        final float fromLeft = fromRect.left + width * (fromScale - 1f) / 2;
        final float fromTop = fromRect.top + height * (fromScaleY - 1f) / 2;
        // The eased distance is rounded to whole pixels: fromLeft 10, toRect.left 110 and
        // positionT 0.25 give 35.
        final int left = (int) (fromLeft + Math.round((toRect.left - fromLeft) * positionT));
        final int top = (int) (fromTop + Math.round((toRect.top - fromTop) * positionT));

        // follow the anchor view's scroll since the animation began
        int dragLeft = left - dragLayer.dropView.getScrollX();
        if (dragLayer.anchorView != null) {
            dragLeft += (dragLayer.anchorViewInitialScrollX - dragLayer.anchorView.getScrollX());
        }
        // The vertical position is corrected for dropView's scroll only, not the anchor's.
        int dragTop = top - dragLayer.dropView.getScrollY();

        dragLayer.dropView.setTranslationX(dragLeft);
        dragLayer.dropView.setTranslationY(dragTop);
        dragLayer.dropView.setScaleX(toScaleX);
        dragLayer.dropView.setScaleY(toScaleY);
        dragLayer.dropView.setAlpha(toAlpha);
    }
}
