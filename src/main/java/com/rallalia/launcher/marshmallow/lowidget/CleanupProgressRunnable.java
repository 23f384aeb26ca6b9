/*
 * Animates a MemoryCleanupView progress bar in two phases, re-posting itself every 15 ms. It first
 * counts down from the stored start percent to 0, and then counts up to targetProgress once
 * MemoryCleanupTask has set it. At the end it shows a toast with the megabytes freed, or an
 * optimal message.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class CleanupProgressRunnable implements Runnable {
    final MemoryCleanupTask task;

    CleanupProgressRunnable(MemoryCleanupTask memoryCleanupTask) {
        this.task = memoryCleanupTask;
    }

    public final void run() {

        int value;
        if (this.task.animationTicks > 0) {
            this.task.animationTicks--;
            this.task.owner.memoryProgress.setProgress(this.task.animationTicks);
            this.task.owner.memoryProgress.postDelayed(this, 15);
        } else if (this.task.targetProgress != -1.0f) {
            if (this.task.currentTick < Math.round(this.task.targetProgress * 100.0f)) {
                this.task.currentTick++;
                this.task.owner.memoryProgress.setProgress(this.task.currentTick);
                this.task.owner.memoryProgress.postDelayed(this, 15);
            } else {
                // Free megabytes after cleaning minus the stored free megabytes before it.
                float freedMegabytes = this.task.freedBytes >> 20;
                // >> 20 truncates bytes to whole megabytes: 1500 and 1200 give 300, and a result
                // of zero or less picks the optimal toast.
                value = (int) (freedMegabytes - (this.task.startFreeBytes >> 20));
                if (value <= 0) {
                    Toast.makeText(this.task.owner.context, R.string.lo_release_msg_optimal, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.task.owner.context, this.task.owner.context.getString(R.string.lo_release_msg, new Object[]{value}), Toast.LENGTH_SHORT).show();
                }
                this.task.owner.memoryProgress.removeCallbacks(this);
            }
        }
    }
}
