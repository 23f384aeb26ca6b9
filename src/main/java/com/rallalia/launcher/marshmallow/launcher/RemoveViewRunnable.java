/*
 * Runnable that removes the stored child from the stored parent when run, so the removal can be
 * posted to happen later.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.view.ViewGroup;

final class RemoveViewRunnable implements Runnable {
    private final View child;
    final Launcher launcher;
    private final ViewGroup parent;

    RemoveViewRunnable(Launcher launcher, ViewGroup parent, View child) {
        this.launcher = launcher;
        this.parent = parent;
        this.child = child;
    }

    @Override
    public final void run() {
        this.parent.removeView(this.child);
    }
}
