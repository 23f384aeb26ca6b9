package com.galtanix.analytics;

import android.content.Context;

import com.tracking.core.ActivityTracker;

/**
 * Sends the charging screen's events to the tracker; it keeps nothing itself.
 */
public final class ChargeAnalytics {

    private ChargeAnalytics() {
    }

    /**
     * The value is joined to the event name, e.g. "charging_locker_show_in_our_launcher".
     */
    public static void sendEvent(Context context, String event, String value) {
        ActivityTracker.logEvent(context, event + "_" + value);
    }
}
