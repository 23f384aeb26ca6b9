/*
 * Turns seek-bar movement into live preview changes in the settings activity; nothing is stored
 * until done is pressed.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.widget.SeekBar;

import com.rallalia.launcher.marshmallow.R;

final class SettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FreeStyleSettingActivity activity;

    SettingSeekBarListener(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int yar, boolean fromUser) {
        switch (seekBar.getId()) {

            case R.id.size_control:
                // Same step as in onCreate: the size becomes the lower bound plus yar steps.
                // Example: bounds 3 and 9 with 3 notches and yar 2 give 3 + 2*2 = 7.
                int prg = (activity.style.getRowCount() - activity.style.getColumnCount()) / activity.style
                        .getPageCount();
                activity.style.setColumnCount(activity.style.getColumnCount() + (prg * yar));
                activity.shapeView.refresh();
                activity.shapeView.invalidate();
                break;

            case R.id.alpha_control:
                // yar 0..70 gives a scale of 0.3..1.0, the same offset that saveSettings stores.
                activity.scale = (float) (yar + 30) / 100;
                activity.applyScale();
                activity.shapeView.invalidate();
                break;

            case R.id.width_control:
                // Progress 0..2 becomes 2..4 cells.
                activity.setPreviewWidth(yar + 2);
                break;
            case R.id.height_control:
                activity.setPreviewHeight(yar + 2);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar v) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar v) {
    }
}
