package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging the handle's top end: the handle grows or shrinks at the top, no shorter than its
 * minimum length and not into the top margin. Moves only translate the end; up commits it.
 */
final class TopHandleTouchListener implements View.OnTouchListener {
    final DragHandleView owner;

    TopHandleTouchListener(DragHandleView handleView) {
        owner = handleView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        owner.followSecondFinger(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.touchStartY = event.getRawY();
                owner.dragOffset = 0F;
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = event.getRawY() - owner.touchStartY;
                float top = owner.handleTop + offset;
                if (top >= owner.settings.edgeMargin && owner.handleBottom - top >= owner.handleLength) {
                    owner.dragOffset = offset;
                    owner.topImage.setTranslationY(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
                owner.handleTop += (int) owner.dragOffset;
                owner.topImage.setTranslationY(0F);
                owner.updateLayoutParams();
                owner.touchStartY = 0F;
                break;
            case MotionEvent.ACTION_CANCEL:
                owner.topImage.setTranslationY(0F);
                owner.touchStartY = 0F;
                break;
        }
        return true;
    }
}
