/*
 * Polling loop of the kid-zone service. Each run closes system dialogs, keeps a wake lock held,
 * looks at the top running task and sends the user back to the kid zone when needed, then
 * schedules itself again.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;

import java.util.List;

final class ForegroundMonitorTask implements Runnable {
    final KidZoneService service;
    private final PowerManager powerManager;

    ForegroundMonitorTask(KidZoneService kidZoneService, PowerManager pm) {
        service = kidZoneService;
        powerManager = pm;
    }

    @Override
    public final void run() {
        service.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        // Whenever the current wake lock is no longer held, a new one replaces the field and is
        // acquired.
        if (!service.wakeLock.isHeld()) {
            service.wakeLock = powerManager.newWakeLock(6, "kids_lock");
            service.wakeLock.acquire();
        }

        List<ActivityManager.RunningTaskInfo> tasks = service.activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = tasks.get(0);
        ComponentName topTaskActivity = topTask.topActivity;
        String packageName = topTaskActivity.getPackageName();
        if (!packageName.equals(service.getPackageName())) {
            // If another app is in front and checkPackage rejects its package, KidZoneActivity is
            // started again.
            if (!service.checkPackage(packageName)) {
                KidZoneActivity.start(service);
            }
        } else if (service.checkOnReturn) {
            service.returnToKidZone();
        }

        // Reposting every 200 ms keeps the loop alive until its pending post is removed from the
        // handler.
        service.handler.postDelayed(this, 200L);
    }
}
