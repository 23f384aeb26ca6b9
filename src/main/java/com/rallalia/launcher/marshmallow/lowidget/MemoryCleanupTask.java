/*
 * Runs one memory clean for a MemoryCleanupView. onPreExecute reads the previous free bytes and
 * fraction from cleanup_widget_pref, sets the owner's cleaning flag and starts the countdown
 * animation. doInBackground kills background processes and measures memory off the main thread.
 * onPostExecute shows the new texts, sets targetProgress so the animation counts up, saves the new
 * values and clears the flag. The animation fields are shared with CleanupProgressRunnable.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;
import com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter;

final class MemoryCleanupTask extends AsyncTask<Integer, Integer, Integer> {
    float startProgress;
    /**
     * Free bytes saved before the clean; CleanupProgressRunnable subtracts them to report how much
     * was freed.
     */
    long startFreeBytes;
    final MemoryCleanupView owner;
    int animationTicks;
    int currentTick;
    float targetProgress;
    Runnable animationRunnable;
    String remainingText = "";
    String freedText = "";
    long totalBytes = 0;
    /**
     * Free bytes after the clean, measured as total minus used.
     */
    long freedBytes = 0;

    @Override
    protected final Integer doInBackground(Integer... paramVarArgs) {
        return cleanMemory();
    }

    protected final void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (this.owner.usedText != null) {
            this.owner.usedText.setText(this.owner.context.getString(R.string.lo_cleanup_free, new Object[]{this.freedText}));
        }
        if (this.owner.freeText != null) {
            this.owner.freeText.setText(this.owner.context.getString(R.string.lo_cleanup_used, new Object[]{this.remainingText}));
        }
        SharedPreferences sp = this.owner.context.getSharedPreferences("cleanup_widget_pref", 0);
        // Free fraction after cleaning, so 2 GB free of 4 GB gives 0.5 and a count-up to 50. It is
        // set before the runnable is posted, so the runnable counts up instead of stopping.
        this.targetProgress = ((float) this.freedBytes) / ((float) this.totalBytes);
        sp.edit().putFloat("progress", this.targetProgress).commit();
        if (!(this.owner.memoryProgress == null || this.animationRunnable == null)) {
            this.owner.memoryProgress.postDelayed(this.animationRunnable, 15);
        }
        sp.edit().putLong("RemainMemorySize", this.freedBytes).commit();
        this.owner.cleaning = false;
    }

    MemoryCleanupTask(MemoryCleanupView view) {
        owner = view;
    }

    protected final void onPreExecute() {
        SharedPreferences sp = this.owner.context.getSharedPreferences("cleanup_widget_pref", 0);
        this.startProgress = sp.getFloat("progress", 0.0f);
        this.startFreeBytes = sp.getLong("RemainMemorySize", 0);
        this.owner.cleaning = true;
        // The countdown starts from the stored percent, so 0.42 gives 42 steps of 15 ms.
        this.animationTicks = Math.round(this.startProgress * 100.0f);
        this.currentTick = 0;
        // -1 marks the result as not known yet.
        this.targetProgress = -1.0f;
        if (this.owner.memoryProgress != null) {
            this.animationRunnable = new CleanupProgressRunnable(this);
            this.owner.memoryProgress.postDelayed(this.animationRunnable, 300);
        }
        super.onPreExecute();
    }

    private Integer cleanMemory() {
        MemoryUtil.killBackgroundProcesses(this.owner.context);
        this.totalBytes = MemoryUtil.getTotalMemory();
        this.freedBytes = this.totalBytes - MemoryUtil.getUsedMemory(this.owner.context);
        this.freedText = SizeFormatter.format(this.freedBytes);
        this.remainingText = SizeFormatter.format(MemoryUtil.getUsedMemory(this.owner.context));
        return 0;
    }
}
