package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkStateReceiver extends BroadcastReceiver {
    final QuickSettingsContainerView owner;

    NetworkStateReceiver(QuickSettingsContainerView quicksettingscontainerview) {
        super();
        owner = quicksettingscontainerview;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	ConnectivityManager connectivitymanager;
		NetworkInfo networkinfo;
		NetworkInfo networkinfo1;
        // Broadcasts without an action are ignored.
        if (intent == null || intent.getAction() == null)
            return;
        try {
            connectivitymanager = (ConnectivityManager)owner.context.getSystemService("connectivity");
            // The data toggle is refreshed from the manager's current state rather than from the
            // intent extras.
            networkinfo = connectivitymanager.getNetworkInfo(0);
            networkinfo1 = connectivitymanager.getNetworkInfo(1);
            owner.dataToggle.setSelected(networkinfo.isConnectedOrConnecting());
            return;
        } catch (Exception exception) {
            // If either lookup returns null the exception is swallowed; a toggle updated before
            // the failure keeps its new state.
            return;
        }
    }
}
