/*
 * Reacts only to the screen-on broadcast: it marks the DigitalClock's screen as on, builds the
 * clock's handler and ticker if either is missing, then posts the ticker to that handler so
 * updates resume.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClockScreenReceiver extends BroadcastReceiver {
 ClockScreenReceiver(DigitalClock clk) {
        this.clock = clk;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
            clock.screenOn = true;
            if (clock.handler == null || clock.ticker == null) {
                clock.initTicker();
            }
            clock.handler.post(clock.ticker);
        }
    }
    final DigitalClock clock;
}
