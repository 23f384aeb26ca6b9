/*
 * Posts the clock widget's tick runnable to the widget's handler on every broadcast it receives,
 * so the redraw runs on that handler's thread.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver {
    final ClockWidgetView clockWidget;

    TimeTickReceiver(ClockWidgetView clockWidgetView) {
        this.clockWidget = clockWidgetView;
    }

    public final void onReceive(Context context, Intent intent) {
        clockWidget.handler.post(clockWidget.tickRunnable);
    }
}
