/*
 * Broadcast receiver for the battery saver screen that reads the level extra and drives
 * batteryBar. While a memory animation is pending, it starts an animated climb of the bar plus the
 * memory animation; otherwise it only sets the bar after a one-second delay.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver {
    final BatterySaverActivity activity;

    BatteryLevelReceiver(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0.
        int level = intent.getIntExtra("level", 0);
        if (activity.memoryAnimationPending) {
            activity.batteryBar.setProgressLevel(0);
            // Stores the level inverted, e.g. level 80 gives 20; BatteryProgressAnimator climbs to
            // 100 minus this value, which brings it back to 80.
            activity.extraValue = ((-level) + 100);
            activity.batteryBar.postDelayed(new BatteryProgressAnimator(activity), 200L);
            activity.startMemoryAnimation();
            return;
        }
        activity.batteryBar.postDelayed(new BatteryLevelUpdater(this, level), 1000L);
    }
}
