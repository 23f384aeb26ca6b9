package com.rallalia.launcher.marshmallow.adtracking;

import android.content.Context;

import com.analytics.tracker.ActivityTracker;

/**
 * The app's event logger: hands each usage event to the analytics tracker.
 */
public final class EventLogger {

    private EventLogger() {
    }

    /**
     * An event without a value; the tracker gets null as the value.
     */
    public static void logEvent(Context context, String event) {
        ActivityTracker.logEvent(context, event, null);
    }

    /**
     * An event with one value, e.g. "install_ad_app_number" with the installed package.
     */
    public static void logEventWithType(Context context, String event, String type) {
        ActivityTracker.logEvent(context, event, type);
    }
}
