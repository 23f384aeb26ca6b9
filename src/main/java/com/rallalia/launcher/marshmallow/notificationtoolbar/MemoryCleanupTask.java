package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;
import com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter;

/**
 * Measures free memory in the background, then shows a toast with the megabyte difference from the
 * last run and stores the new free size.
 */
final class MemoryCleanupTask extends AsyncTask {
    String remainSizeText;
    long totalSize;
    long remainSize;
    Context context;
    long previousRemainSize;
    String usedSizeText;
    final NotificationToolbarService service;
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
        int freedMbSize = (int)((this.previousRemainSize >> 20) - (this.remainSize >> 20));
        // Each size is truncated to whole MB before subtracting, e.g. 1536 MB saved and 1024 MB
        // now gives 512. Zero or negative results use one message string, and positive results use
        // another.
        if(freedMbSize <= 0) {
            if(this.service.cleanToastView == null) {
                this.service.cleanToastView = new CleanToastView(this.context);
            }

            CleanToastView toastView = this.service.cleanToastView;
            toastView.setMessage(this.service.getString(2131624297, new Object[]{Integer.valueOf(freedMbSize)}));
            this.service.cleanToastView.show();
        }
        else {
            if(this.service.cleanToastView == null) {
                this.service.cleanToastView = new CleanToastView(this.context);
            }

            CleanToastView toastView = this.service.cleanToastView;
            toastView.setMessage(this.service.getString(2131624298, new Object[]{Integer.valueOf(freedMbSize)}));
            this.service.cleanToastView.show();
        }

        // commit() writes synchronously; this value becomes the baseline for the next run.
        pref.edit().putLong("RemainMemorySize", this.remainSize).commit();
    }

    MemoryCleanupTask(NotificationToolbarService service) {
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
        // Defaults to 0 when nothing is saved, which makes the first difference zero or negative.
        long savedRemainSize = this.context.getSharedPreferences("cleanup_widget_pref", 0).getLong("RemainMemorySize", 0);
        this.previousRemainSize = savedRemainSize;
        this.started = true;
        super.onPreExecute();
    }

    /**
     * Reads total and used memory; the result is always 0.
     */
    private Integer cleanMemory() {
        MemoryUtil.loadMemoryInfo(this.service.getApplicationContext());
        this.totalSize = MemoryUtil.getTotalMemory();
        // Free size is total minus used, both taken after loadMemoryInfo.
        this.remainSize = this.totalSize - MemoryUtil.getUsedMemory(this.context);
        this.remainSizeText = SizeFormatter.format(this.remainSize);
        this.usedSizeText = SizeFormatter.format(MemoryUtil.getUsedMemory(this.context));
        return 0;
    }
}
