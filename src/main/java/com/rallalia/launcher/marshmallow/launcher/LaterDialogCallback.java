/*
 * Handles two dialog choices. a(f) calls LauncherSetting.openRating with the activity, and b(f)
 * stores 8 under "key_later_counts" in the default shared preferences.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class LaterDialogCallback extends k {
    final LauncherSetting launcherSetting;
    private final Activity activity;

    LaterDialogCallback(LauncherSetting launcherSetting, Activity activity) {
        this.launcherSetting = launcherSetting;
        this.activity = activity;
    }

    public final void a(f fVar) {
        super.a(fVar);
        LauncherSetting.openRating(activity);
    }

    public final void b(f fVar) {
        super.b(fVar);
        // commit() writes synchronously, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_later_counts", 8).commit();
    }
}
