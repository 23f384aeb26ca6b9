/*
 * Keeps the editor's bottom bar in step with the paint view's history, using the index and draw
 * count the view reports.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.view.View;

final class RangeChangeListener implements com.rallalia.launcher.marshmallow.loscreenshot.view.RangeListener {
    final ScreenShotShow activity;

    RangeChangeListener(ScreenShotShow activity) {
        this.activity = activity;
    }

    @Override
    public final void onRangeChanged(int index, int drawCount) {
        // Any history change hides both pickers.
        this.activity.colorPenLayout.setVisibility(View.GONE);
        this.activity.strokeWidthLayout.setVisibility(View.GONE);
        // For example, drawCount 3 with index 3 disables redo and enables undo, and index 0
        // enables redo and disables undo. A drawCount of 0 hides the bar entirely.
        if (drawCount > 0) {
            this.activity.bottomBar.setVisibility(View.VISIBLE);
            if (index == drawCount) {
                this.activity.redoButton.setEnabled(false);
            } else {
                this.activity.redoButton.setEnabled(true);
            }
            if (index > 0) {
                this.activity.undoButton.setEnabled(true);
            } else {
                this.activity.undoButton.setEnabled(false);
            }
        } else {
            this.activity.bottomBar.setVisibility(View.GONE);
        }
    }
}
