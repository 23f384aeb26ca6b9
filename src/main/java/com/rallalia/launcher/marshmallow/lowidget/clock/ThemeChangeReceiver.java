/*
 * Reloads the clock widget's theme through refreshTheme for every broadcast it receives, whatever
 * its action or extras.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final ClockWidgetView widget;

    ThemeChangeReceiver(ClockWidgetView widget) {
        this.widget = widget;
    }

    public final void onReceive(Context context, Intent intent) {
        widget.refreshTheme();
    }
}
