/*
 * Refreshes the owning boost widget's memory gauge when a broadcast with the boost-clear update
 * action arrives, and ignores any other action. BoostWidgetView keeps it registered only while its
 * window is visible.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class BoostClearReceiver extends BroadcastReceiver {
    final BoostWidgetView owner;

    BoostClearReceiver(BoostWidgetView boostWidgetView) {
        this.owner = boostWidgetView;
    }

    public final void onReceive(Context context, Intent intent) {
        // TextUtils.equals accepts a null action, which simply fails the match.
        if (TextUtils.equals(intent.getAction(), "com.rallalia.launcher.marshmallow.ACTION_LO_BOOST_CLEAR_UPDATA")) {
            this.owner.updateLevel();
        }
    }
}
