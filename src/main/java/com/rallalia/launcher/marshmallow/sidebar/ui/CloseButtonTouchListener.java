package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Saves the handle's place (percent of the screen height its top is at), length and edge, and closes the editor; the sidebar reads them again from the settings. The button acts when the finger lifts and keeps its pressed look until then.
 */
final class CloseButtonTouchListener implements View.OnTouchListener {
    final DragHandleView owner;

    CloseButtonTouchListener(DragHandleView handleView) {
        owner = handleView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view.isPressed()) {
            owner.preferences.edit()
                    .putInt("drag_handle_position_new", owner.handleTop / (owner.settings.getScreenHeight() / 100))
                    .putInt("drag_handle_height_new", owner.handleBottom - owner.handleTop)
                    .putInt("drag_handle_location_new", owner.location).commit();
            owner.hide();
        }
        return false;
    }
}
