package com.rallalia.launcher.marshmallow.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class TimeLimitReceiver extends BroadcastReceiver {
    final KidZoneService service;

    TimeLimitReceiver(KidZoneService kidZoneService) {
        super();
        service = kidZoneService;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // Only the first broadcast starts a countdown. Later ones are ignored until
        // TimeLimitExpiredTask clears timerRunning, and while the time is up: the start after the
        // apps are given back (KidZoneService.loadAllowed) begins the next.
        if (!service.timerRunning && !KidZoneService.timeUp) {
            // "config_time" is a string of minutes. parseInt throws on a non-numeric value.
            int timeLimit = Integer.parseInt(ctx.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).getString("config_time", "30"));
            // A limit of 0 or less starts no countdown, so a limit picked later in the session
            // begins at the next broadcast (the return to the kid zone).
            if (timeLimit > 0) {
                service.timerRunning = true;
                // Example: the default of 30 minutes gives a delay of 60000 * 30 = 1,800,000 ms.
                Handler handler = service.handler;
                // the limit is configured in minutes
                handler.postDelayed(new TimeLimitExpiredTask(this, handler), 60000 * timeLimit);

                String logMessage = "begin delay " + timeLimit;
            }
        }
    }
}
