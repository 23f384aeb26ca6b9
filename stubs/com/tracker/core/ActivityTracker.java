// Stand-in for the com.tracker.core analytics tracker: records nothing, sends nothing.
package com.tracker.core;

import android.content.Context;

/** Activity and event tracker; every call is a no-op. */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void onActivityPaused(Context context) {
    }

    public static void onActivityResumed(Context context) {
    }

    public static void report(Context context, String message) {
    }
}
