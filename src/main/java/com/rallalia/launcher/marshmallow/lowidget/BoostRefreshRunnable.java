/*
 * Re-reads memory and redraws the boost gauge; BoostWidgetView posts it one second after becoming
 * visible.
 */
package com.rallalia.launcher.marshmallow.lowidget;

final class BoostRefreshRunnable implements Runnable {
    final BoostWidgetView owner;

    BoostRefreshRunnable(BoostWidgetView boostWidgetView) {
        this.owner = boostWidgetView;
    }

    public final void run() {
        this.owner.updateLevel();
    }
}
