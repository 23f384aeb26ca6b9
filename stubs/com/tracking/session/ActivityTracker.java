// Stand-in for the com.tracking.session analytics tracker: records nothing, sends nothing.
package com.tracking.session;

import android.content.Context;

/** Activity and event tracker; every call is a no-op. */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void onActivityPaused(Context context) {
    }

    public static void onActivityResumed(Context context) {
    }
}
