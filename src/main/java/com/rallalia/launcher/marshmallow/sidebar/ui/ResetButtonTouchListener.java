package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Puts the handle back at its default place and length. The button acts when the finger lifts and keeps its pressed look until then.
 */
final class ResetButtonTouchListener implements View.OnTouchListener {
    final DragHandleView owner;

    ResetButtonTouchListener(DragHandleView handleView) {
        owner = handleView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view.isPressed()) {
            owner.applyDefaultBounds();
        }
        return false;
    }
}
