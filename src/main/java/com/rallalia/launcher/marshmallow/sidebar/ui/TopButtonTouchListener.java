package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the handle up to the top margin, keeping its length. The button acts when the finger lifts and keeps its pressed look until then.
 */
final class TopButtonTouchListener implements View.OnTouchListener {
    final DragHandleView owner;

    TopButtonTouchListener(DragHandleView handleView) {
        owner = handleView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view.isPressed()) {
            int length = owner.handleBottom - owner.handleTop;
            owner.handleTop = owner.settings.edgeMargin;
            owner.handleBottom = owner.handleTop + length;
            owner.refreshViews();
        }
        return false;
    }
}
