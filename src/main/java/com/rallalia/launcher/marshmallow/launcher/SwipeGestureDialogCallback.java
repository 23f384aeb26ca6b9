/*
 * When a(f) runs, turns the swipe-down gesture on in three places: the static
 * Workspace.swipeDownEnabled, the stored "pref_guesture_swipe_down" string "1", and the shown
 * checkbox.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.preference.CheckBoxPreference;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SwipeGestureDialogCallback extends k {
    private final Context context;
    private final CheckBoxPreference checkBoxPreference;

    SwipeGestureDialogCallback(Context context, CheckBoxPreference checkBoxPreference) {
        this.context = context;
        this.checkBoxPreference = checkBoxPreference;
    }

    public final void a(f fVar) {
        super.a(fVar);
        Workspace.swipeDownEnabled = true;
        SettingsPrefs.putString(this.context, "pref_guesture_swipe_down", "1");
        // The checkbox is updated last, after the stored value already reads "1".
        this.checkBoxPreference.setChecked(true);
    }
}
