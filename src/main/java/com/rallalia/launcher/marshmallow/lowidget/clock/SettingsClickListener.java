/*
 * Forwards every click on its view to the clock widget's handleClick, ignoring which view was
 * clicked.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final ClockWidgetView widget;

    SettingsClickListener(ClockWidgetView widget) {
        this.widget = widget;
    }

    public final void onClick(View view) {
        widget.handleClick();
    }
}
