/*
 * Returns LOScreenShotActivity to its idle state when the stop-screenshot-service action is
 * received. TextUtils.equals treats a null action as unequal, so other broadcasts are ignored.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class StopServiceReceiver extends BroadcastReceiver {
    final LOScreenShotActivity activity;

    StopServiceReceiver(LOScreenShotActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals("com.rallalia.launcher.marshmallow.util.ACTION_STOP_SCREENSHOT_SERVICE",
                action)) {
            // resetToIdle also unregisters this receiver, so after one stop it gets nothing more
            // until the next start registers it again.
            this.activity.resetToIdle();
        }
    }
}
