package com.rallalia.launcher.marshmallow.launcher.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update check's own preferences: the last answer and its change log, the notice shown and
 * how often it may still show, when the message config was last fetched.
 */
public final class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("update_notice", Context.MODE_MULTI_PROCESS);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
