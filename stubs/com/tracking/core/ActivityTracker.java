// Stand-in for the com.tracking.core analytics tracker: records nothing, sends nothing.
package com.tracking.core;

import android.content.Context;

/** Activity and event tracker; every call is a no-op. */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void logEvent(Context context, String event) {
    }

    public static void reportError(Context context, Throwable error) {
    }
}
