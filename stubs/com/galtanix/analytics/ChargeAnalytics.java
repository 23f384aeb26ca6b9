// Stand-in for the charging library's analytics tracker: records nothing, sends nothing.
package com.galtanix.analytics;

import android.content.Context;

/** Charging screen event tracker; every call is a no-op. */
public final class ChargeAnalytics {
    private ChargeAnalytics() {
    }

    public static void sendEvent(Context context, String event, String value) {
    }
}
