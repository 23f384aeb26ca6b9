package com.rallalia.launcher.marshmallow.lowidget;

import android.content.ActivityNotFoundException;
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
            try {
                clockWidget.getContext().startActivity(clockWidget.clockIntent);
            } catch (ActivityNotFoundException e) {
                // the clock app was removed or turned off since the widget was made
            }
        }
    }
}
