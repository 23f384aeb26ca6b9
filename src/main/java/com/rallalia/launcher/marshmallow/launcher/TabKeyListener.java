/*
 * Key listener that passes every key event to KeyNavHelper and returns whether it handled the
 * event.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.KeyEvent;
import android.view.View;

final class TabKeyListener implements View.OnKeyListener
{
    @Override
    public final boolean onKey(View view, int n, KeyEvent keyEvent) {
        return KeyNavHelper.handleKeyEvent(view, n, keyEvent);
    }
}
