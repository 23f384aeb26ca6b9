package com.rallalia.launcher.marshmallow.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * A preview icon dims while it is pressed; the touch goes on to its click.
 */
final class IconTouchListener implements View.OnTouchListener {
    final Launcher launcher;

    IconTouchListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        return false;
    }
}
