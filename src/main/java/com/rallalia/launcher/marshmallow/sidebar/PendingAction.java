package com.rallalia.launcher.marshmallow.sidebar;

import android.os.Handler;

/**
 * An action put off until the sidebar window is gone; the overlay runs it once after hiding.
 */
public final class PendingAction {
    static Runnable pending;

    public static void execute(Handler handler) {
        if (pending != null) {
            handler.post(pending);
            pending = null;
        }
    }
}
