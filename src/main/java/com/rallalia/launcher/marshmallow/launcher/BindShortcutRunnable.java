/*
 * Runnable that, like BindItemRunnable, passes its stored item to the launcher's bindAppWidget
 * when run.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class BindShortcutRunnable implements Runnable {
    final Launcher launcher;
    private final AppWidgetItem item;

    BindShortcutRunnable(Launcher launcher, AppWidgetItem item) {
        this.launcher = launcher;
        this.item = item;
    }

    @Override
    public final void run() {
        this.launcher.bindAppWidget(this.item);
    }
}
