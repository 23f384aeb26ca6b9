/*
 * Drives the CPU monitor's waiting animation through the activity's shared level and rising
 * fields; CpuHandler stops it by removing animationRunner from countdownText.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

/**
 * Bounces levelDrawable between 0 and 10000 in steps of 100, one step a frame, reposting through
 * animationRunner.
 */
final class LevelAnimator implements Runnable {
    final CPUMonitorActivity activity;

    LevelAnimator(CPUMonitorActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // The direction flips at the bounds: at 10000 rising turns false and the next value is
        // 9900, and at 0 it turns true and the next value is 100.
        if (this.activity.level <= 0) {
            this.activity.rising = true;
        }
        if (this.activity.level >= 10000) {
            this.activity.rising = false;
        }
        if (this.activity.rising) {
            this.activity.level += 100;
            this.activity.levelDrawable.setLevel(this.activity.level);
            // A 16 ms delay gives roughly 60 steps a second, so one sweep of 100 steps takes about
            // 1.6 s.
            this.activity.countdownText.postDelayed(this.activity.animationRunner, 16L);
            return;
        }
        this.activity.level -= 100;
        this.activity.levelDrawable.setLevel(this.activity.level);
        this.activity.countdownText.postDelayed(this.activity.animationRunner, 16L);
    }

}
