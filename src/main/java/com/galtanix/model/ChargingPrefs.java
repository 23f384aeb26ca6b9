package com.galtanix.model;

import android.content.Context;

/**
 * The charging screen's settings, kept in a SharedPreferences file of their own.
 */
public final class ChargingPrefs {
    private static final String PREFS = "charging_prefs";
    private static final String KEY_LOCK_ENABLED = "lock_enabled";

    private ChargingPrefs() {
    }

    /**
     * Whether the charging screen shows over the lock screen. It is on until the user turns it
     * off.
     */
    public static boolean isLockEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LOCK_ENABLED, true);
    }

    public static void setLockEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LOCK_ENABLED, enabled).apply();
    }
}
