/*
 * Saves an icon scale picked on a seek bar when a(f) runs. It then invalidates the grid provider
 * and updates the preference summary with the same percentage.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class IconScaleDialogCallback extends k {
    final LauncherSetting launcherSetting;
    private final Activity activity;
    private final SeekBar seekBar;

    IconScaleDialogCallback(LauncherSetting launcherSetting, Activity activity, SeekBar seekBar) {
        this.launcherSetting = launcherSetting;
        this.activity = activity;
        this.seekBar = seekBar;
    }

    public final void a(f fVar) {
        super.a(fVar);
        // Progress is offset by 50, so 0 maps to 50 percent; progress 70 stores (70 + 50) / 100 =
        // 1.2.
        SettingsPrefs.setIconScale(this.activity, (float) ((this.seekBar.getProgress() + 50) / 100.0));
        // the grid's icon size is built from it: the icon and label preview opened next shows it
        LauncherApp.getInstance().getGridProvider().invalidate();
        // The summary uses the same +50 offset as the stored scale, so progress 70 shows "120%",
        // matching the saved 1.2.
        this.launcherSetting.iconScalePreference.setSummary(new StringBuilder(String.valueOf(this.seekBar.getProgress() + 50)).append("%").toString());
    }
}
