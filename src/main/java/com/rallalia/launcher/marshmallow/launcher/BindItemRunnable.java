/*
 * Runnable that defers binding one widget item; when run, it passes the stored item to the
 * launcher's bindAppWidget.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class BindItemRunnable implements Runnable {
    final Launcher launcher;
    private final AppWidgetItem item;

    BindItemRunnable(Launcher launcher, AppWidgetItem item) {
        this.launcher = launcher;
        this.item = item;
    }

    @Override
    public final void run() {
        this.launcher.bindAppWidget(this.item);
    }
}
