/*
 * Holds a ThemeInstalledView and passes every message to Handler's default handling, so any effect
 * it has comes from runnables posted to it.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.os.Handler;
import android.os.Message;

final class ThemeInstalledHandler extends Handler {
    final ThemeInstalledView view;

    ThemeInstalledHandler(final ThemeInstalledView view) {
        super();
        this.view = view;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
    }
}
