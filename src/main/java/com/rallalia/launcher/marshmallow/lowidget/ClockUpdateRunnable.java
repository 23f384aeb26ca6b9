/*
 * Draws the current time on a ClockWidgetView as four digit images taken from its digitDrawables
 * table, chosen by the device's 12- or 24-hour setting, and then calls the widget's updateDigits.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.text.format.DateFormat;

import java.util.Calendar;

final class ClockUpdateRunnable implements Runnable {
    final ClockWidgetView clockWidget;

    ClockUpdateRunnable(ClockWidgetView clockWidgetView) {
        this.clockWidget = clockWidgetView;
    }

    public final void run() {
        int hour;
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        if (DateFormat.is24HourFormat(clockWidget.getContext())) {
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        } else {
            // In 12-hour mode HOUR runs from 0 to 11, so 0 is shown as 12.
            hour = Calendar.getInstance().get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }
        // An hour below 10 leaves the tens slot empty instead of showing a leading zero, while
        // minutes always take two digits, so the clock shows 9:05.
        if (hour >= 10) {
            clockWidget.hourTens.setImageDrawable(clockWidget.getResources().getDrawable(ClockWidgetView.digitDrawables[hour / 10]));
        } else {
            clockWidget.hourTens.setImageDrawable(null);
        }
        clockWidget.hourOnes.setImageDrawable(clockWidget.getResources().getDrawable(ClockWidgetView.digitDrawables[hour % 10]));
        clockWidget.minuteTens.setImageDrawable(clockWidget.getResources().getDrawable(ClockWidgetView.digitDrawables[min / 10]));
        clockWidget.minuteOnes.setImageDrawable(clockWidget.getResources().getDrawable(ClockWidgetView.digitDrawables[min % 10]));
        clockWidget.updateDigits();
    }
}
