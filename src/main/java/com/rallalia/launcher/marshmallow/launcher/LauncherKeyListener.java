/*
 * Forwards each key event on the view it is attached to to DesktopKeyHandler and returns whether
 * the event was consumed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.KeyEvent;
import android.view.View;

final class LauncherKeyListener implements View.OnKeyListener {

    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        return DesktopKeyHandler.handleKeyEvent(view, n, keyEvent);
    }
}
