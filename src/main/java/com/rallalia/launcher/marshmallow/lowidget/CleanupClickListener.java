/*
 * Starts a clean on the owning MemoryCleanupView when its panel is tapped, and ignores taps while
 * the owner's cleaning flag shows a clean running.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.view.View;

final class CleanupClickListener implements View.OnClickListener {
    final MemoryCleanupView owner;

    CleanupClickListener(MemoryCleanupView memoryCleanupView) {
        this.owner = memoryCleanupView;
    }

    public final void onClick(View v) {
        if (!this.owner.cleaning) {
            this.owner.startCleanup();
        }
    }
}
