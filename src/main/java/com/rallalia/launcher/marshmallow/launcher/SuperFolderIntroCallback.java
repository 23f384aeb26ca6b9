/*
 * When a runs, hands the dialog to the superclass, then sets KEY_EVER_INTRO_SUPER_FOLDER to true
 * in the given preferences.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class SuperFolderIntroCallback extends k {
    private final SharedPreferences prefs;
    final EditModePagedView pagedView;

    SuperFolderIntroCallback(EditModePagedView editModePagedView, SharedPreferences sharedPreferences) {
        pagedView = editModePagedView;
        prefs = sharedPreferences;
    }

    public final void a(f dialog) {
        super.a(dialog);
        // Unlike GameBoostIntroCallback, the flag is committed after super.a; commit writes
        // synchronously on the calling thread.
        prefs.edit().putBoolean("KEY_EVER_INTRO_SUPER_FOLDER", true).commit();
    }
}
