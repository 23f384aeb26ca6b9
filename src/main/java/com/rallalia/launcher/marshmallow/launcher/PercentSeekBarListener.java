/*
 * Mirrors a seek bar's progress into a text view as a percentage, using the same +50 offset as the
 * icon scale dialog. Only progress changes are handled.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class PercentSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final LauncherSetting launcherSetting;
    private final TextView textView;

    PercentSeekBarListener(LauncherSetting launcherSetting, TextView textView) {
        this.launcherSetting = launcherSetting;
        this.textView = textView;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress 0 reads "50%", and progress 30 reads "80%".
        this.textView.setText(new StringBuilder(String.valueOf(i + 50)).append("%").toString());
    }
}
