/*
 * Writes seek bar progress into a text view as a percentage with a +50 offset. Starting and
 * stopping tracking do nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class SecondPercentSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final LauncherSetting launcherSetting;
    private final TextView textView;

    SecondPercentSeekBarListener(LauncherSetting launcherSetting, TextView textView) {
        this.launcherSetting = launcherSetting;
        this.textView = textView;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress 25 shows "75%". The text follows every change, whether it comes from the user
        // or from code.
        this.textView.setText(new StringBuilder(String.valueOf(i + 50)).append("%").toString());
    }
}
