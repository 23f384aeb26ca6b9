/*
 * Runnable that advances the stored view through Advanceable.advance; the view must implement
 * Advanceable, or the cast throws.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.Advanceable;

final class ViewAdvancer implements Runnable {
    private final View view;
    final LauncherMessageHandler outer;

    ViewAdvancer(LauncherMessageHandler outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public final void run() {
        ((Advanceable) this.view).advance();
    }
}
