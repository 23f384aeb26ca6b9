/*
 * Keeps the launcher service's Wi-Fi and mobile-data flags in step with broadcasts and refreshes
 * its notification after each change. The mobile-state action carries the new value in an extra,
 * and any other action makes the receiver read the state back from the connectivity service.
 */
package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rallalia.launcher.marshmallow.launcher.LauncherService;

final class NetworkStateReceiver extends BroadcastReceiver {
    final LauncherService service;

    NetworkStateReceiver(LauncherService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if(action != null) {
                if("con.lo.launcher.ACTION_MOBILE_STATE".equals(action)) {
                    // A missing extra counts as disabled.
                    this.service.mobileDataEnabled = intent.getBooleanExtra("mobile_state", false);
                    this.service.updateNotification();
                }
                else {
                    // Type 1 is Wi-Fi; any exception, such as a null result for it, is swallowed,
                    // so both flags and the notification stay unchanged.
                    try {
                        ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
                        cm.getNetworkInfo(0);
                        NetworkInfo wifiInfo = cm.getNetworkInfo(1);
                        this.service.wifiEnabled = wifiInfo.isConnectedOrConnecting();
                        this.service.mobileDataEnabled = this.service.isMobileDataEnabled();
                        this.service.updateNotification();
                    }
                    catch(Exception ignored) {
                    }
                }
            }
        }
    }
}
