/*
 * Seek bar listener that shows the bar's live value as a percentage of 255 in a text view. Touch
 * start and stop do nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class DrawerPrefOpacitySeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final DrawerPrefActivity activity;
    private final TextView opacityText;

    DrawerPrefOpacitySeekListener(DrawerPrefActivity activity, TextView opacityText) {
        this.activity = activity;
        this.opacityText = opacityText;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer division truncates: progress 200 gives 20000 / 255 = 78%.
        this.opacityText.setText((new StringBuilder(String.valueOf(progress * 100 / 255))).append("%").toString());
    }
}
