/*
 * Measures total and free memory in the background without freeing any, then on the UI thread
 * shows the formatted free and used sizes. When a progress bar exists, it also sets the bar,
 * displayProgress and startTime from the free fraction.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.os.AsyncTask;

final class MemoryScanTask extends AsyncTask {
    private String usedText;
    private String freeText;
    private long totalMemory;
    private long freeMemory;
    final CleanupToolView owner;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        totalMemory = com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getTotalMemory();
        // Free memory is derived as total minus used rather than read directly.
        freeMemory = totalMemory - com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getUsedMemory(owner.context);
        freeText = com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter.format(freeMemory);
        usedText = com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter.format(com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getUsedMemory(owner.context));
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
    	float f;
    	
        super.onPostExecute((Integer)obj);
        // Each view is optional; a missing one is simply skipped.
        if (owner.valueView != null)
            owner.valueView.setText(owner.context.getString(R.string.memory_free_value, new Object[] {
                freeText
            }));
        if (owner.unitView != null)
            owner.unitView.setText(owner.context.getString(R.string.memory_used_value, new Object[] {
                usedText
            }));
        if (owner.progressBar != null) {
            // For example, 768 MB free of 3072 MB gives 0.25 and a bar at 25; this becomes the
            // fraction the next clean counts down from.
            f = (float)freeMemory / (float)totalMemory;
            owner.displayProgress = f;
            // startTime holds the free amount here, which the next clean counts its freed amount
            // from (a clean already running counts from the copy it took as it started).
            owner.startTime = freeMemory;
            owner.progressBar.setProgress(Math.round(f * 100F));
        }
    }

    MemoryScanTask(CleanupToolView cleanuptoolview) {
        super();
        owner = cleanuptoolview;
    }
}
