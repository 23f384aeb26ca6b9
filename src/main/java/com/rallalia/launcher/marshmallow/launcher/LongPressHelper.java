package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Fires the view's long click when a press lasts the long-press timeout without being cancelled.
 */
public final class LongPressHelper {
    private final View view;
    private boolean performedLongPress;
    private final Runnable checkForLongPress = new Runnable() {
        public void run() {
            if (view.getParent() != null && view.hasWindowFocus() && !performedLongPress && view.performLongClick()) {
                view.setPressed(false);
                performedLongPress = true;
            }
        }
    };

    public LongPressHelper(View view) {
        this.view = view;
    }

    public final void postCheckForLongPress() {
        performedLongPress = false;
        view.postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public final void cancelLongPress() {
        performedLongPress = false;
        view.removeCallbacks(checkForLongPress);
    }

    public final boolean hasPerformedLongPress() {
        return performedLongPress;
    }
}
