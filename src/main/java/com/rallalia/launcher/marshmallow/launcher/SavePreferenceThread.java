/*
 * Named background thread that sets the given preference key to true in the launcher's shared
 * preferences, reached through the parent DismissClingRunnable.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.SharedPreferences;

final class SavePreferenceThread extends Thread {
    final DismissClingRunnable parent;
    private final String prefKey;

    SavePreferenceThread(DismissClingRunnable parent, String s, String prefKey) {
        super(s);
        this.parent = parent;
        this.prefKey = prefKey;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = this.parent.launcher.sharedPrefs.edit();
        editor.putBoolean(this.prefKey, true);
        // commit writes synchronously, so the write blocks this thread rather than the caller's.
        editor.commit();
    }
}
