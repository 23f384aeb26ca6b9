package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Puts the handle on the other edge (1 is the left one); the button shows the way it goes next. The button acts when the finger lifts and keeps its pressed look until then.
 */
final class ToggleButtonTouchListener implements View.OnTouchListener {
    final DragHandleView owner;

    ToggleButtonTouchListener(DragHandleView handleView) {
        owner = handleView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view.isPressed()) {
            owner.location = owner.location == 1 ? 0 : 1;
            owner.toggleButton.setText(owner.location == 1 ? ">>" : "<<");
            owner.refreshViews();
        }
        return false;
    }
}
