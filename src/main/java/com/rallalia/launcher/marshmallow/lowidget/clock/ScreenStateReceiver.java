/*
 * On screen off it pauses the clock widget's updates; on screen on, only while the widget's window
 * is visible, it ticks the hands at once and resumes updates.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ScreenStateReceiver extends BroadcastReceiver {
    final ClockWidgetView widget;

    ScreenStateReceiver(ClockWidgetView widget) {
        this.widget = widget;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            if (widget.getWindowVisibility() == View.VISIBLE) {
                if (widget.tickRunnable != null && widget.handler != null) {
                    // The immediate tick sets the hands without waiting for the next tick.
                    widget.handler.post(widget.tickRunnable);
                }
                widget.resumeUpdates();
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            widget.pauseUpdates();
        }
    }
}
