/*
 * Self-reposting task that steps batteryBar from progressStep up to the battery level, which is
 * stored inverted in extraValue as 100 minus the level.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

final class BatteryProgressAnimator implements Runnable {
    final BatterySaverActivity activity;

    BatteryProgressAnimator(BatterySaverActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // An extraValue of 100 means a level of 0, so the bar is set to 0 once and nothing is
        // reposted.
        if (this.activity.extraValue == 100) {
            this.activity.batteryBar.setProgressLevel(-this.activity.extraValue + 100);
        } else {
            // Pauses for 500 divided by the level, in whole milliseconds; e.g. level 50 gives 10
            // ms, so the full climb takes about half a second.
            long l = 500 / (100 - this.activity.extraValue);
            try {
                Thread.sleep(l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // progressStep advances and onProgressStep runs only when progressStep is -1 or
            // barAnimationPending is false.
            if ((this.activity.progressStep == -1) || (!this.activity.barAnimationPending)) {
                this.activity.onProgressStep();
                this.activity.progressStep = (1 + this.activity.progressStep);
            }
            // Reposts while the step has not passed the level, so the last value drawn equals the
            // battery level.
            if (this.activity.progressStep <= -this.activity.extraValue + 100) {
                this.activity.batteryBar.setProgressLevel(this.activity.progressStep);
                this.activity.batteryBar.post(this);
                return;
            }
        }
    }
}
