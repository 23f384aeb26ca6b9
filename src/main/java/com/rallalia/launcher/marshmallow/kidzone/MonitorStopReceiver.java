/*
 * Stops the service's monitoring by removing every pending post of service.monitorTask from the
 * service's handler. A task that reposts itself only when it runs then does not run again.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MonitorStopReceiver extends BroadcastReceiver {
    final KidZoneService service;

    MonitorStopReceiver(KidZoneService kidZoneService) {
        super();
        service = kidZoneService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.handler.removeCallbacks(service.monitorTask);
    }
}
