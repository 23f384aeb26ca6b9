/*
 * Races AdUrlResolveTask to open the ad link. A Timer thread runs this, and it reposts itself to
 * the main thread. Whichever of it and the task's onPostExecute finds done false first marks it
 * and opens a link.
 */
package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.f;

import java.util.TimerTask;

/**
 * Runs when resolving an ad link takes too long: stops the resolving and opens the link as it is.
 */
final class AdTimeoutTask extends TimerTask implements Runnable {
    private final AdUrlResolveTask task;
    private final f progressDialog;
    private final Context context;
    private final String url;
    private final String trackLink;

    AdTimeoutTask(AdUrlResolveTask task, f progressDialog, Context context, String url, String trackLink) {
        this.task = task;
        this.progressDialog = progressDialog;
        this.context = context;
        this.url = url;
        this.trackLink = trackLink;
    }

    @Override
    public void run() {
        // On the Timer's thread, this same object is posted to the main thread. There it reads and
        // sets done on the same thread as onPostExecute, so the two checks cannot interleave.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this);
            return;
        }
        if (task.done) {
            return;
        }
        task.done = true;
        task.cancel(true);
        AdUrlResolveTask.dismiss(progressDialog);
        // Opens the link as first given, not a resolved store link.
        AdAppRecommendActivity.openAdLink(context, url, trackLink);
    }
}
