// Stand-in for the com.stats.tracking analytics tracker: records nothing, sends nothing.
package com.stats.tracking;

import android.content.Context;

/** Activity and event tracker; every call is a no-op. */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
