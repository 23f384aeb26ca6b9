/*
 * Once-a-second countdown on the CPU monitor's countdownText that shows countdownSeconds,
 * decrements it and reposts activity.countdownRunner.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

final class CountdownRunner implements Runnable {
    final CPUMonitorActivity activity;

    CountdownRunner(CPUMonitorActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // At 0 nothing is shown or posted, so 0 itself never appears; e.g. a start of 3 shows 3,
        // 2, 1 and then stops.
        if (this.activity.countdownSeconds > 0) {
            this.activity.countdownText.setText(new StringBuilder(String.valueOf(this.activity.countdownSeconds)).toString());
            this.activity.countdownSeconds -= 1;
            this.activity.countdownText.postDelayed(this.activity.countdownRunner, 1000L);
        }
    }
}
