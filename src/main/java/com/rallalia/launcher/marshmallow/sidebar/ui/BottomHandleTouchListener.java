package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging the handle's bottom end: the handle grows or shrinks at the bottom, no shorter than its
 * minimum length and not into the bottom margin. Moves only translate the end; up commits it.
 */
final class BottomHandleTouchListener implements View.OnTouchListener {
    final DragHandleView owner;

    BottomHandleTouchListener(DragHandleView handleView) {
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
                float bottom = owner.handleBottom + offset;
                if (bottom < owner.settings.getScreenHeight() - owner.settings.edgeMargin && bottom - owner.handleTop >= owner.handleLength) {
                    owner.dragOffset = offset;
                    owner.bottomImage.setTranslationY(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
                owner.handleBottom += (int) owner.dragOffset;
                owner.bottomImage.setTranslationY(0F);
                owner.updateLayoutParams();
                owner.touchStartY = 0F;
                break;
            case MotionEvent.ACTION_CANCEL:
                owner.bottomImage.setTranslationY(0F);
                owner.touchStartY = 0F;
                break;
        }
        return true;
    }
}
