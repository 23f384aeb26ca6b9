/*
 * Starts and stops clock updates with the screen. On screen-on, and only if the view's window is
 * visible (0 is View.VISIBLE), it refreshes the clock at once and re-registers the minute-tick
 * receiver. On screen-off it unregisters that receiver, so the clock stops updating while the
 * screen is dark.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
    final MainView owner;

    ScreenStateReceiver(MainView view) {
        this.owner = view;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.SCREEN_ON")) {
            if (this.owner.getWindowVisibility() == 0) {
                if (this.owner.handler != null && this.owner.updateRunnable != null) {
                    this.owner.handler.post(this.owner.updateRunnable);
                }
                this.owner.registerTimeReceiver();
            }
        } else if (action.equals("android.intent.action.SCREEN_OFF")) {
            this.owner.unregisterTimeReceiver();
        }
    }
}
