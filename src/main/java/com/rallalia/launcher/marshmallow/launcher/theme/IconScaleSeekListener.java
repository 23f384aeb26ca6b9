/*
 * Seek bar listener that keeps the prompt's label showing the percent for the current position. It
 * uses the same progress / 2 + 60 formula that IconScaleDialogCallback.a stores, so the label
 * matches the saved value. Starting or stopping a touch does nothing.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.widget.SeekBar;
import android.widget.TextView;

final class IconScaleSeekListener implements SeekBar.OnSeekBarChangeListener {

    final IconScaleClickListener owner;
    private final TextView valueView;

    IconScaleSeekListener(IconScaleClickListener owner, TextView valueView) {
        this.owner = owner;
        this.valueView = valueView;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 41 gives 20 + 60 = 80%.
        valueView.setText((progress / 2 + 60) + "%");
    }
}
