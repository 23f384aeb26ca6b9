/*
 * Self-reposting task that raises memoryBar one point per run up to the used-memory share, 100
 * minus freeMemoryPercent. totalMemory holds the current level and animationsEnabled acts as a
 * direction flag.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

final class BatteryPulseRunner implements Runnable {
    final BatterySaverActivity activity;

    BatteryPulseRunner(BatterySaverActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Pauses for 500 divided by the used share, in whole milliseconds; e.g. 40% free gives
        // 500/60 = 8 ms.
        long l = 500 / (100 - this.activity.freeMemoryPercent);
        try {
            Thread.sleep(l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if ((this.activity.totalMemory == 100) || (this.activity.animationsEnabled)) {
            this.activity.animationsEnabled = true;
            this.activity.totalMemory = (-1 + this.activity.totalMemory);
        }
        // Reaching -1 flips the flag to rising and steps back to 0, so the bar is never set to a
        // negative level.
        if ((this.activity.totalMemory == -1) || (!this.activity.animationsEnabled)) {
            this.activity.animationsEnabled = false;
            this.activity.totalMemory = (1 + this.activity.totalMemory);
        }
        if (this.activity.totalMemory <= -this.activity.freeMemoryPercent + 100) {
            this.activity.memoryBar.setProgressLevel(this.activity.totalMemory);
            this.activity.memoryBar.post(this);
        }else {
            this.activity.animationsEnabled = true;
            this.activity.totalMemory = 0;
        }
    }

}
