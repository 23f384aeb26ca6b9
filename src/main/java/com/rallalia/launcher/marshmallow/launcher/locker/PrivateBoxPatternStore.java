/*
 * Reads the saved private-box pattern string from the default shared preferences, giving null when
 * none is stored.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrivateBoxPatternStore {
    public static String getSavedPattern(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("key_private_box_pattern_pwd", (String)null);
    }
}
