// Stand-in for the com.analytics.tracker analytics tracker: records nothing, sends nothing.
package com.analytics.tracker;

import android.content.Context;

/** Activity and event tracker; every call is a no-op. */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void logEvent(Context context, String event, String value) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
