/*
 * Is both a receiver and a Runnable, so the same reload runs on a broadcast or when AppPicksLoader
 * posts it to the UI thread.
 */
package com.rallalia.launcher.marshmallow.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the recommendation list when the picks config was updated.
 */
final class AppPicksUpdateReceiver extends BroadcastReceiver implements Runnable {
    final AdAppRecommendActivity activity;

    AppPicksUpdateReceiver(AdAppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        run();
    }

    @Override
    public void run() {
        activity.loadAppPicks();
        // The picks are reloaded even while the activity has no adapter; only the list refresh is
        // skipped.
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
