package com.rallalia.launcher.marshmallow.lowidget;

import android.view.View;

final class ClockClickListener implements View.OnClickListener {
    final ClockWidgetView clockWidget;

    ClockClickListener(ClockWidgetView clockWidgetView) {
        this.clockWidget = clockWidgetView;
    }

    /**
     * Does nothing when no clock intent is set; otherwise starts it with the widget's context.
     */
    public final void onClick(View view) {
        if (clockWidget.clockIntent != null) {
            clockWidget.getContext().startActivity(clockWidget.clockIntent);
        }
    }
}
