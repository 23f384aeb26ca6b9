/*
 * Deferred task that sets the battery bar to the level captured when BatteryLevelReceiver posted
 * it.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

final class BatteryLevelUpdater implements Runnable {
    final BatteryLevelReceiver receiver;
    private final int level;

    BatteryLevelUpdater(BatteryLevelReceiver receiver, int level) {
        this.receiver = receiver;
        this.level = level;
    }

    public final void run() {
        this.receiver.activity.batteryBar.setProgressLevel(this.level);
    }
}
