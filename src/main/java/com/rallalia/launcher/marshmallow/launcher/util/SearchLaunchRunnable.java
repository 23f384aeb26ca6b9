package com.rallalia.launcher.marshmallow.launcher.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.rallalia.launcher.marshmallow.search.SearchViewActionBar;

/**
 * Runs on its own thread; the 140 ms sleep delays the search, and an interrupt just ends the wait
 * early.
 */
final class SearchLaunchRunnable implements Runnable {

    private final Activity activity;

    SearchLaunchRunnable(Activity context) {
        activity = context;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(140L);
        } catch (Exception e) { }
        // API 18 and later use the search intent; older versions open the in-app search screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LauncherActions.openGoogleSearchFallback(activity);
        } else {
            activity.startActivity(new Intent(activity, SearchViewActionBar.class));
        }
    }
}
