/*
 * Receives the time-tick, time-set and time-zone broadcasts that MainView registers it for. It
 * posts the clock refresh to MainView's handler instead of redrawing inside onReceive.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver {
    final MainView owner;

    TimeTickReceiver(MainView view) {
        this.owner = view;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.owner.handler.post(this.owner.updateRunnable);
    }
}
