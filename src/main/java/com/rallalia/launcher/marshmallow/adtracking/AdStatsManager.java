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

    /**
     * Adds count to the package's statistic of the given kind (8 a drawer ad click, 10 a search
     * suggestion click).
     */
    public final void recordStat(String packageName, int kind, int count) {
        String key = packageName + ":" + kind;
        synchronized (prefs) {
            prefs.edit().putInt(key, prefs.getInt(key, 0) + count).apply();
        }
    }

    /**
     * Counts the install of a package one of the served ads offered; installs of other packages are
     * no ad statistics and are ignored.
     */
    public final void reportInstall(String packageName) {
        if (BatMobiAdService.getOfferAppIds().contains(packageName)) {
            String key = packageName + ":install";
            synchronized (prefs) {
                prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
            }
        }
    }
}
