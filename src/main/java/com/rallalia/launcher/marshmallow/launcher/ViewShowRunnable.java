/*
 * Makes the given view visible and then runs the callback, skipping either step when its reference
 * is null. Because of this order, the callback already sees the view shown.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class ViewShowRunnable implements Runnable {
    final Workspace workspace;
    private final Runnable callback;
    private final View view;

    ViewShowRunnable(Workspace workspace2, View view2, Runnable runnable) {
        this.workspace = workspace2;
        this.view = view2;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        if (this.view != null) {
            this.view.setVisibility(0);
        }
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
