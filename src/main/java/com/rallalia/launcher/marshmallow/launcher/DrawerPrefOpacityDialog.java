/*
 * Subclass of k whose a override, after calling the superclass's a, saves the seek bar as the
 * drawer background transparency and shows it as a percentage in the opacity preference's summary.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DrawerPrefOpacityDialog extends k {
    final DrawerPrefActivity activity;
    private final Activity dpActivity;
    private final SeekBar opacitySeekBar;

    DrawerPrefOpacityDialog(DrawerPrefActivity activity, Activity activity2, SeekBar seekBar) {
        this.activity = activity;
        this.dpActivity = activity2;
        this.opacitySeekBar = seekBar;
    }

    @Override
    public final void a(f dialog) {
        super.a(dialog);
        // The stored value is inverted: progress 255 saves 0, and progress 0 saves 255.
        SettingsPrefs.setDrawerBgTransparency(this.dpActivity, 255 - this.opacitySeekBar.getProgress());
        // Integer percent of 255, truncated: progress 128 shows 50%.
        this.activity.opacityPref.setSummary((new StringBuilder(String.valueOf(this.opacitySeekBar.getProgress() * 100 / 255))).append("%").toString());
    }
}
