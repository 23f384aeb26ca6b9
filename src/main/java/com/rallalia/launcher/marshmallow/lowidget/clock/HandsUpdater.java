/*
 * Turns the clock hands to the current time and redraws the widget; the simple style ignores
 * seconds.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import java.util.Calendar;

final class HandsUpdater implements Runnable {
    final ClockWidgetView widget;

    HandsUpdater(ClockWidgetView widget) {
        this.widget = widget;
    }

    public final void run() {
        float hour = Calendar.getInstance().get(Calendar.HOUR);
        float minute = Calendar.getInstance().get(Calendar.MINUTE);
        float second = Calendar.getInstance().get(Calendar.SECOND);
        if (ClockWidgetView.simpleStyle) {
            widget.hourHand.setRotation((hour * 30) + (minute / 2));
            widget.minuteHand.setRotation(minute * 6);
        } else {
            // HOUR runs 0 to 11 and each minute adds 0.5 degrees to the hour hand; at 3:30:30 the
            // hour hand reads 90+15+0.25 = 105.25, the minute hand 180+3 = 183 and the second hand
            // 180.
            widget.hourHand.setRotation((hour * 30) + (minute / 2) + (second / 120));
            widget.minuteHand.setRotation((minute * 6) + (second / 10));
            widget.secondHand.setRotation(second * 6);
        }
        widget.invalidate();
    }
}
