// Stand-in for the com.analytics.agent analytics tracker: records nothing, sends nothing.
package com.analytics.agent;

import android.content.Context;

/** Activity and event tracker; every call is a no-op. */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void trackPause(Context context) {
    }

    public static void trackResume(Context context) {
    }
}
