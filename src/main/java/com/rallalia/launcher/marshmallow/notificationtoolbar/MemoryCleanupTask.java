package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;
import com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter;
import com.rallalia.launcher.marshmallow.launcher.LauncherService;

/**
 * Cleans memory in the background, then shows a toast with the megabytes freed since the last run
 * and stores the new free size.
 */
final class MemoryCleanupTask extends AsyncTask {
    String remainSizeText;
    long totalSize;
    long remainSize;
    Context context;
    long previousRemainSize;
    String usedSizeText;
    final LauncherService service;
    boolean started;

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.cleanMemory();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer count = (Integer)result;
        super.onPostExecute(count);
        SharedPreferences pref = this.context.getSharedPreferences("cleanup_widget_pref", 0);
        // Sizes are in bytes; shifting by 20 gives megabytes
        int freedMbSize = (int)((this.remainSize >> 20) - (this.previousRemainSize >> 20));
        // Each size is truncated to whole MB before subtracting, e.g. 1024 MB saved and 1536 MB
        // now gives 512. Zero or negative results use one message string, and positive results use
        // another.
        if(freedMbSize <= 0) {
            if(this.service.toastView == null) {
                this.service.toastView = new CleanToastView(this.context);
            }

            CleanToastView toastView = this.service.toastView;
            toastView.setMessage(this.service.getString(R.string.lo_clean_toast_negative, new Object[]{Integer.valueOf(freedMbSize)}));
            this.service.toastView.show();
        }
        else {
            if(this.service.toastView == null) {
                this.service.toastView = new CleanToastView(this.context);
            }

            CleanToastView toastView = this.service.toastView;
            toastView.setMessage(this.service.getString(R.string.lo_clean_toast_positive, new Object[]{Integer.valueOf(freedMbSize)}));
            this.service.toastView.show();
        }

        // commit() writes synchronously; this value becomes the baseline for the next run.
        pref.edit().putLong("RemainMemorySize", this.remainSize).commit();
    }

    MemoryCleanupTask(LauncherService service) {
        this.usedSizeText = "";
        this.remainSizeText = "";
        this.totalSize = 0;
        this.remainSize = 0;
        this.service = service;
    }

    @Override
    protected final void onPreExecute() {
        // Set on the UI thread. doInBackground and onPostExecute rely on it, and AsyncTask always
        // runs onPreExecute first.
        this.context = this.service.getApplicationContext();
        // Defaults to 0 when nothing is saved, so the first run counts all free memory as freed.
        long savedRemainSize = this.context.getSharedPreferences("cleanup_widget_pref", 0).getLong("RemainMemorySize", 0);
        this.previousRemainSize = savedRemainSize;
        this.started = true;
        super.onPreExecute();
    }

    /**
     * Ends background processes, then reads total and used memory; the result is always 0.
     */
    private Integer cleanMemory() {
        MemoryUtil.killBackgroundProcesses(this.service.getApplicationContext());
        this.totalSize = MemoryUtil.getTotalMemory();
        // Free size is total minus used, both taken after the clean.
        this.remainSize = this.totalSize - MemoryUtil.getUsedMemory(this.context);
        this.remainSizeText = SizeFormatter.format(this.remainSize);
        this.usedSizeText = SizeFormatter.format(MemoryUtil.getUsedMemory(this.context));
        return 0;
    }
}
