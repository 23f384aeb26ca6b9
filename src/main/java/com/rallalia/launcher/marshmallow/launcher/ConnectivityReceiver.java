/*
 * Keeps the launcher service's Wi-Fi and mobile-data flags current and refreshes its notification
 * after each change. A custom mobile-state action carries the new value as an extra; any other
 * non-null action triggers a fresh query of the system connectivity service.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

final class ConnectivityReceiver extends BroadcastReceiver {
    public final void onReceive(Context context, Intent intent) {
        // The do/while(false) block lets a null intent or action leave through break without
        // nesting.
        do {
            if (null == intent) {
                break;
            }
            String intentAction = intent.getAction();
            if (null == intentAction) {
                break;
            }
            if ("con.lo.launcher.ACTION_MOBILE_STATE".equals(intentAction)) {
                // A missing extra counts as mobile data off.
                service.mobileDataEnabled = intent.getBooleanExtra("mobile_state", false);
                service.updateNotification();
            } else {
                try {

                    ConnectivityManager connManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobile = connManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // Wi-Fi counts as on while connected or connecting, and an absent Wi-Fi
                    // network counts as off; mobile state comes from the service's own check.
                    service.wifiEnabled = wifi != null && wifi.isConnectedOrConnecting();
                    service.mobileDataEnabled = service.isMobileDataEnabled();
                    service.updateNotification();

                } catch (Exception e) {
                    Log.w("ConnectivityReceiver", "Failed to update connectivity state", e);
                }
            }
        } while (false);
    }

    ConnectivityReceiver(LauncherService service) {
        this.service = service;
    }

    final LauncherService service;
}
