/*
 * On each broadcast it receives, makes the activity's lock overlay visible again when one exists,
 * then refreshes the activity.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class KidZoneResumeReceiver extends BroadcastReceiver {
    final KidZoneActivity activity;

    KidZoneResumeReceiver(KidZoneActivity act) {
        super();
        activity = act;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        if (activity.lockOverlay != null) {
            activity.lockOverlay.setVisibility(View.VISIBLE);
        }
        activity.refresh();
    }
}
