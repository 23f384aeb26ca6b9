package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the handle down to the bottom margin, keeping its length. The button acts when the finger lifts and keeps its pressed look until then.
 */
final class BottomButtonTouchListener implements View.OnTouchListener {
    final DragHandleView owner;

    BottomButtonTouchListener(DragHandleView handleView) {
        owner = handleView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view.isPressed()) {
            int length = owner.handleBottom - owner.handleTop;
            owner.handleBottom = owner.settings.getScreenHeight() - owner.settings.edgeMargin;
            owner.handleTop = owner.handleBottom - length;
            owner.refreshViews();
        }
        return false;
    }
}
