/*
 * Cleans memory off the main thread and reports the gain as a toast. onPreExecute reads the free
 * memory saved after the last clean, and doInBackground kills background processes and measures
 * what is free now. onPostExecute compares the two in MiB, shows a positive or negative message
 * and saves the new figure for next time.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;
import com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter;
import com.rallalia.launcher.marshmallow.notificationtoolbar.CleanToastView;

final class MemoryCleanTask extends
        AsyncTask<Object, Object, Integer> {
    Context context;
    long remainMemory;
    long oldRemainSize;
    long totalMemory;
    boolean started;
    String freeSizeText;
    String cleanedText;

    protected final void onPreExecute() {
        // The context is set here, before doInBackground reads it in cleanMemory.
        context = service.getApplicationContext();
        SharedPreferences preferences = context
                .getSharedPreferences("cleanup_widget_pref",
                        Context.MODE_PRIVATE);
        // With no saved value the free memory is measured now, so the first run counts what it
        // frees.
        oldRemainSize = preferences
                .getLong("RemainMemorySize", MemoryUtil.getAvailableMemory(context));
        started = true;
        super.onPreExecute();
    }

    protected final Integer doInBackground(Object... args) {

        return cleanMemory();
    }

    protected final void onPostExecute(Integer args) {
        super.onPostExecute(args);
        SharedPreferences preferences = context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
        // Bytes become MiB by shifting 20 bits, so 1,572,864,000 bytes gives 1500.
        float currentRemainSize = remainMemory >> 20;
        // Current minus saved MiB: 1200 saved and 1500 now gives 300; zero or below picks the
        // negative message.
        int cleanedSize = (int) (currentRemainSize - (oldRemainSize >> 20));
        if(cleanedSize <= 0){
            // The toast view lives on the service, so it is made once and reused by later cleans.
            if (service.toastView == null) {
                service.toastView = new CleanToastView(context);
            }
            service.toastView.setMessage(service.getString(R.string.lo_clean_toast_negative, cleanedSize));
            service.toastView.show();
        } else {
            if (service.toastView == null) {
                service.toastView = new CleanToastView(context);
            }
            service.toastView.setMessage(service.getString(R.string.lo_clean_toast_positive, cleanedSize));
            service.toastView.show();
        }
        // commit() writes to storage before returning, and the saved value becomes the next run's
        // baseline.
        preferences.edit().putLong("RemainMemorySize",
                remainMemory).commit();
    }

    private Integer cleanMemory() {
        MemoryUtil.killBackgroundProcesses(service.getApplicationContext());
        totalMemory = MemoryUtil.getTotalMemory();
        long usedMemory = MemoryUtil.getUsedMemory(context);
        // Free memory is derived as total minus used rather than read directly.
        remainMemory = totalMemory - usedMemory;
        freeSizeText = SizeFormatter.format(remainMemory);
        cleanedText = SizeFormatter.format(MemoryUtil.getUsedMemory(context));
        // The Integer result carries nothing; onPostExecute works from the fields.
        return 0;
    }

    MemoryCleanTask(LauncherService service) {
        this.service = service;
        freeSizeText = "";
        cleanedText = "";
        totalMemory = 0L;
        remainMemory = 0L;
    }

    final LauncherService service;
}
