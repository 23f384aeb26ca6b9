/*
 * Passes each click to the clock widget's handleClick; the clicked view itself is not used.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.view.View;

final class ThemeClickListener implements View.OnClickListener {
    final ClockWidgetView widget;

    ThemeClickListener(ClockWidgetView widget) {
        this.widget = widget;
    }

    public final void onClick(View view) {
        widget.handleClick();
    }
}
