/*
 * Runs when the play-time countdown ends. It leaves only the service's own package allowed, sets
 * the static timeUp flag, broadcasts ACTION_TIMES_UP and clears timerRunning.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.Intent;
import android.os.Handler;

final class TimeLimitExpiredTask implements Runnable {
    private final Handler handler;
    final TimeLimitReceiver parent;

    TimeLimitExpiredTask(TimeLimitReceiver timeLimitReceiver, Handler h) {
        parent = timeLimitReceiver;
        handler = h;
    }

    @Override
    public final void run() {
        parent.service.allowedPackages.clear();
        parent.service.allowedPackages.add(parent.service.getPackageName());
        KidZoneService.timeUp = true;
        parent.service.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.kidszone.ACTION_TIMES_UP"));
        // Clearing timerRunning alone does not restart the countdown, because TimeLimitReceiver
        // also waits for timeUp to be cleared.
        handler.removeCallbacks(this);
        parent.service.timerRunning = false;

        String logMessage = "handler time up" + parent.service.allowedPackages.size();
    }
}
