package com.rallalia.launcher.marshmallow.launcher.util;

import android.util.Log;

/**
 * Debug lines for the debug log: they go to the system log, which DebugLog copies to its file
 * while the user has it switched on.
 */
public final class Slog {
    private Slog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
