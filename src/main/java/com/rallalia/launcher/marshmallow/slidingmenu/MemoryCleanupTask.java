/*
 * Runs one memory clean for the cleanup tool view. Before the work starts, it marks the view busy
 * and sets up a countdown from the last shown free fraction. In the background it kills background
 * processes and measures memory. Afterwards it shows and saves the results, and lets
 * ProgressAnimator climb to the new fraction. It shares its counters, startTime and freeMemory
 * with that animator.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;

final class MemoryCleanupTask extends AsyncTask {
    String usedText = "";
    String freeText = "";
    long totalMemory = 0L;
    long freeMemory = 0L;
    /**
     * Bar steps that the animator counts down from (the last shown percentage) and then back up
     * with; startTime is this clean's own copy of the free bytes before the clean.
     */
    int progressMax;
    int progress;
    long startTime;
    final CleanupToolView owner;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return measureMemory();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Integer)obj);
        if (owner.valueView != null)
            owner.valueView.setText(owner.context.getString(R.string.memory_free_value, new Object[] {
                freeText
            }));
        if (owner.unitView != null)
            owner.unitView.setText(owner.context.getString(R.string.memory_used_value, new Object[] {
                usedText
            }));
        SharedPreferences sharedpreferences = owner.context.getSharedPreferences("cleanup_widget_pref", 0);
        // Fraction of memory that is free; for example, 512 MB free of 2048 MB gives 0.25, and it
        // is saved so the next clean starts its bar from it.
        float f = (float)freeMemory / (float)totalMemory;
        sharedpreferences.edit().putFloat("progress", f).commit();
        // Moving currentProgress off -1 lets the animator start climbing to this value once its
        // countdown has finished.
        owner.currentProgress = owner.displayProgress = f;
        if (owner.progressBar != null && owner.animationTask != null) {
            owner.progressBar.removeCallbacks(owner.animationTask);
            owner.progressBar.postDelayed(owner.animationTask, 15L);
        }
        sharedpreferences.edit().putLong("RemainMemorySize", freeMemory).commit();
        // the next clean counts from what this one left free
        owner.startTime = freeMemory;
        owner.running = false;
    }

    @Override
    protected final void onPreExecute() {
        SharedPreferences sharedpreferences = owner.context.getSharedPreferences("cleanup_widget_pref", 0);
        // A displayProgress of zero is treated as not yet known, so the fraction saved by the last
        // clean is used instead.
        if (owner.displayProgress == 0.0F)
            owner.displayProgress = sharedpreferences.getFloat("progress", 0.0F);
        // with no scan or saved value yet, the free memory is measured now
        if (owner.startTime == 0L)
            owner.startTime = sharedpreferences.getLong("RemainMemorySize", MemoryUtil.getAvailableMemory(owner.context));
        // the free amount shown as this clean starts: a scan landing meanwhile (the menu's opening
        // one, put off 600 ms) may measure after the clean
        startTime = owner.startTime;
        owner.running = true;
        // -1 marks the result as not ready; while it stays -1, the animator stops posting itself
        // at zero until onPostExecute reschedules it.
        owner.currentProgress = -1F;
        // For example, a shown fraction of 0.37 gives 37 steps of 15 ms each down to zero.
        progressMax = Math.round(owner.displayProgress * 100F);
        progress = 0;
        if (owner.progressBar != null) {
            owner.animationTask = new ProgressAnimator(this);
            owner.progressBar.postDelayed(owner.animationTask, 15L);
        }
        super.onPreExecute();
    }

    private Integer measureMemory() {
        // Background processes are killed first, so the figures measured next include the memory
        // the clean released.
        com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.killBackgroundProcesses(owner.context);
        totalMemory = com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getTotalMemory();
        freeMemory = totalMemory - com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getUsedMemory(owner.context);
        freeText = com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter.format(freeMemory);
        usedText = com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter.format(com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getUsedMemory(owner.context));
        return Integer.valueOf(0);
    }

    MemoryCleanupTask(CleanupToolView cleanuptoolview) {
        super();
        owner = cleanuptoolview;
    }
}
