/*
 * When a runs, sets KEY_EVER_INTRO_GAMEBOOST_FOLDER to true in the given preferences, then hands
 * the dialog to the superclass.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class GameBoostIntroCallback extends k {
    private final SharedPreferences prefs;
    final EditModePagedView pagedView;

    GameBoostIntroCallback(EditModePagedView editModePagedView, SharedPreferences sharedPreferences) {
        pagedView = editModePagedView;
        prefs = sharedPreferences;
    }

    public final void a(f dialog) {
        // commit writes synchronously and runs before super.a, so the flag is already stored when
        // the superclass handling begins.
        this.prefs.edit().putBoolean("KEY_EVER_INTRO_GAMEBOOST_FOLDER", true).commit();
        super.a(dialog);
    }
}
