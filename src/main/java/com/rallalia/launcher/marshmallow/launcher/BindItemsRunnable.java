/*
 * Runnable that hands four lists to the launcher's bindAllItems in a single call when it runs, so
 * the bind can be posted to run later.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class BindItemsRunnable implements Runnable {
    /**
     * The lists are held by reference, so changes made to them before run executes are seen by the
     * bind.
     */
    private final ArrayList extras;
    private final ArrayList items;
    final Launcher launcher;
    private final ArrayList others;
    private final ArrayList widgets;

    BindItemsRunnable(Launcher launcher, ArrayList items, ArrayList widgets, ArrayList extras, ArrayList others) {
        this.launcher = launcher;
        this.items = items;
        this.widgets = widgets;
        this.extras = extras;
        this.others = others;
    }

    @Override
    public final void run() {
        this.launcher.bindAllItems(this.items, this.widgets, this.extras, this.others);
    }
}
