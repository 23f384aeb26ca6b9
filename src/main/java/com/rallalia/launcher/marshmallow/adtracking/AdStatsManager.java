package com.rallalia.launcher.marshmallow.adtracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallalia.launcher.marshmallow.ad.BatMobiAdService;

/**
 * Keeps the ad statistics on the device: a count per advertised package and kind of event, in the
 * "ad_stats" preferences.
 */
public final class AdStatsManager {
    private static AdStatsManager instance;
    private final SharedPreferences prefs;

    private AdStatsManager(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("ad_stats", Context.MODE_PRIVATE);
    }

    public static synchronized AdStatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdStatsManager(context);
        }
        return instance;
    }

    /** The process ends: the next getInstance reads the statistics again. */
    public static synchronized void onTerminate() {
        instance = null;
    }

    /**
     * Counts one event of the given kind (4 a recommendation widget click, 8 a drawer ad click, 10
     * a search suggestion click) for the offered package, under its source (0 a pick of the
     * app-picks config, 1 a Batmobi ad), as "package:kind:source".
     */
    public final void recordStat(String packageName, int kind, int sourceType) {
        increment(packageName + ":" + kind + ":" + sourceType);
    }

    /**
     * Counts the install of a package one of the served ads offered; installs of other packages are
     * no ad statistics and are ignored.
     */
    public final void reportInstall(String packageName) {
        if (BatMobiAdService.getOfferAppIds().contains(packageName)) {
            increment(packageName + ":install");
        }
    }

    private void increment(String key) {
        synchronized (prefs) {
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }
}
