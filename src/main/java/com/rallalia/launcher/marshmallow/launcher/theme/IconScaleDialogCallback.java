/*
 * Callback of type k for the icon-scale prompt. Its a method turns the seek bar position into a
 * scale, commits that scale to the default shared preferences and shows the percent as the
 * preference summary.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class IconScaleDialogCallback extends k {

    final IconScaleClickListener owner;
    private final SharedPreferences prefs;
    private final SeekBar seekBar;
    private final Preference preference;

    IconScaleDialogCallback(IconScaleClickListener owner, SharedPreferences preferences, SeekBar bar, Preference preference) {
        this.owner = owner;
        this.prefs = preferences;
        this.seekBar = bar;
        this.preference = preference;
    }

    @Override
    public final void a(f dialog) {
        super.a(dialog);

        // progress / 2 is integer division. Progress 50 gives 25 + 60 = 85, which is stored as
        // 0.85. Progress 51 also gives 0.85, so odd steps round down.
        float value = (float) ((seekBar.getProgress() / 2 + 60) / 100.0);
        // This commit reaches ColorThemeConfigActivity's listener, which updates its iconScale and
        // sets its changed flag.
        prefs.edit().putFloat("pref_color_app_icon_scale", value).commit();
        preference.setSummary((seekBar.getProgress() / 2 + 60) + "%");
    }

}
