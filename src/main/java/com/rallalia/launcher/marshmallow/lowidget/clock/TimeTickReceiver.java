/*
 * Posts the widget's tick runnable to the widget's handler for every broadcast received, so the
 * tick runs on that handler's thread.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver {
    final ClockWidgetView widget;

    TimeTickReceiver(ClockWidgetView widget) {
        this.widget = widget;
    }

    public final void onReceive(Context context, Intent intent) {
        widget.handler.post(widget.tickRunnable);
    }
}
