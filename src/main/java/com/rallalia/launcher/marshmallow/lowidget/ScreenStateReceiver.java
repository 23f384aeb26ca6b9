/*
 * Pauses and resumes a ClockWidgetView with the screen. On screen-off it calls stopTicking. On
 * screen-on, if the widget's window is visible, it redraws the time at once through the tick
 * runnable and calls startTicking.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ScreenStateReceiver extends BroadcastReceiver {
    final ClockWidgetView clockWidget;

    ScreenStateReceiver(ClockWidgetView clockWidgetView) {
        this.clockWidget = clockWidgetView;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            if (clockWidget.getWindowVisibility() == View.VISIBLE) {
                if (!(clockWidget.tickRunnable == null || clockWidget.handler == null)) {
                    clockWidget.handler.post(clockWidget.tickRunnable);
                }
                clockWidget.startTicking();
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            clockWidget.stopTicking();
        }
    }
}
