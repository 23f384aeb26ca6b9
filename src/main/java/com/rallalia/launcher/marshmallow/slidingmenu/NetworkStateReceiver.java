package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.kidzone.ConnectionToggles;

final class NetworkStateReceiver extends BroadcastReceiver {
    final QuickSettingsContainerView owner;

    NetworkStateReceiver(QuickSettingsContainerView quicksettingscontainerview) {
        super();
        owner = quicksettingscontainerview;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored.
        if (intent == null || intent.getAction() == null)
            return;
        // The data toggle shows the mobile data setting its tap turns, as at its start, not
        // whether the mobile network is connected (Wi-Fi leaves it unconnected with data on).
        owner.dataToggle.setSelected(ConnectionToggles.isMobileDataEnabled(owner.context));
    }
}
