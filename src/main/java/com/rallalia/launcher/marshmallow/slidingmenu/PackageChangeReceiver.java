package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An installed or removed package (the cleaner app) refreshes the tools grid.
 */
final class PackageChangeReceiver extends BroadcastReceiver {
    final LOtoolsContainerView owner;

    PackageChangeReceiver(LOtoolsContainerView view) {
        owner = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOtoolsContainerView.refreshItems(owner);
    }
}
