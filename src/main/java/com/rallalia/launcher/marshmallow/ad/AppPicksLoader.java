package com.rallalia.launcher.marshmallow.ad;

/**
 * Started on its own thread when the app has no startup note: loads the picks again once the
 * activity is shown and refreshes the list on the main thread.
 */
final class AppPicksLoader implements Runnable {
    final AdAppRecommendActivity activity;

    AppPicksLoader(AdAppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AppPicksUpdateReceiver(activity));
    }
}
