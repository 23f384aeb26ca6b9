package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AdDialogReceiver extends BroadcastReceiver {
    final ClearAdDialogActivity owner;

    AdDialogReceiver(ClearAdDialogActivity clearaddialogactivity) {
        super();
        owner = clearaddialogactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver gets (a newly loaded ad) shows the ad; the intent is not
        // inspected.
        ClearAdDialogActivity.showUpdatedAd(owner);
    }
}
