/*
 * Finishes the given HidenActivity only when the progress-bar dismiss action arrives. The null
 * intent check and the equals call on the constant let any other or empty broadcast pass without
 * effect.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HidenActivityReceiver extends BroadcastReceiver {
    final HidenActivity activity;

    HidenActivityReceiver(HidenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if ("com.rallalia.launcher.marshmallow.util.ACTION_PROGRESSBAR_DISMISS".equals(action)) {
            this.activity.finish();
        }
    }
}
