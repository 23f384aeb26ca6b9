/*
 * Runs one memory cleanup for the boost widget and drives its level animation. onPreExecute, on
 * the UI thread, reads the last saved free share and free bytes from cleanup_widget_pref,
 * snapshots the boost icon for dragging, and starts a ProgressTicker that first drains the level
 * from the saved share. doInBackground kills background processes and measures memory.
 * onPostExecute turns the result into the new free share, saves it, and restarts the ticker so it
 * fills up to that share.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;

final class CleanupTask extends AsyncTask {

    CleanupTask(BoostWidgetView widget) {
        titleText = "";
        subtitleText = "";
        totalMemory = 0L;
        usedMemory = 0L;
        this.widget = widget;
    }

    protected final Object doInBackground(Object aobj[]) {
        Integer result = measureMemory();
        return result;
    }

    protected final void onPostExecute(Object presult) {
        super.onPostExecute((Integer) presult);
        SharedPreferences prefs = widget.context.getSharedPreferences("cleanup_widget_pref", 0);
        // Free share of total, from 0 to 1, as the widget's level shows it. For example, 512 MB
        // free of 2048 MB gives 0.25.
        targetProgress = (float)(totalMemory - usedMemory) / (float)totalMemory;
        prefs.edit().putFloat("progress", targetProgress).commit();
        // The ticker may still be draining, or may have stopped at zero to wait for the result;
        // removing it first keeps a single posted chain, and the repost restarts it.
        if(widget.levelDrawable != null && tickTask != null) {
            widget.levelImage.removeCallbacks(tickTask);
            widget.levelImage.postDelayed(tickTask, 20L);
        }
        prefs.edit().putLong("RemainMemorySize", totalMemory - usedMemory).commit();
    }

    protected final void onPreExecute() {
        SharedPreferences prefs = widget.context.getSharedPreferences("cleanup_widget_pref", 0);
        progress = prefs.getFloat("progress", 0.0F);
        remainMemorySize = prefs.getLong("RemainMemorySize", 0L);
        BoostWidgetView.clearing = true;
        widget.boostIcon.setDrawingCacheEnabled(true);
        Bitmap b = widget.boostIcon.getDrawingCache();

        if(b != null) {
            widget.bitmap = Bitmap.createBitmap(b);
        } else {
            widget.bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
        }

        widget.boostIcon.destroyDrawingCache();
        BoostWidgetView.prepareDragImage(widget, widget.bitmap, widget.touchX, widget.touchY);
        // The saved share becomes a tick count, so 0.42 gives 42 drain steps; a targetProgress of
        // -1 tells the ticker that the result is not in yet.
        remainingTicks = Math.round(progress * 100F);
        shownTicks = 0;
        targetProgress = -1F;
        if(widget.levelDrawable != null) {
            tickTask = new ProgressTicker(this);
            widget.levelImage.postDelayed(tickTask, 600L);
        }

        super.onPreExecute();
    }

    private Integer measureMemory() {
        MemoryUtil.killBackgroundProcesses(widget.context);
        totalMemory = MemoryUtil.getTotalMemory();
        usedMemory = totalMemory - MemoryUtil.getAvailableMemory(widget.context);
        return 0;
    }

    final BoostWidgetView widget;
    String titleText;
    String subtitleText;
    Runnable tickTask;
    long totalMemory;
    long usedMemory;
    int remainingTicks;
    int shownTicks;
    float targetProgress;
    float progress;
    long remainMemorySize;
}
