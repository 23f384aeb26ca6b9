// Stand-in for the Batmobi ad SDK entry point: it reaches no network and serves no ads ("no fill").
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every load on the main thread through the request's listener: onAdError("no fill"),
 * or onAdLoadFinish with a BatNativeAd when a test has offered ads.
 */
public final class BatmobiLib {
    private static final List<Ad> offeredAds = new ArrayList<>();
    private static BatAdConfig config;

    private BatmobiLib() {
    }

    public static synchronized void init(Context context, String appKey, BatAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * For tests only: later loads answer with these ads instead of "no fill"; null or empty
     * restores "no fill".
     */
    public static synchronized void offerAds(List<Ad> ads) {
        offeredAds.clear();
        if (ads != null) {
            offeredAds.addAll(ads);
        }
    }

    public static void load(BatAdBuild build) {
        final List<Ad> ads;
        synchronized (BatmobiLib.class) {
            int limit = config != null && config.getAdsNum() > 0
                    ? Math.min(config.getAdsNum(), offeredAds.size()) : offeredAds.size();
            ads = new ArrayList<>(offeredAds.subList(0, limit));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ads.isEmpty()) {
                build.listener.onAdError(new AdError("no fill"));
            } else {
                build.listener.onAdLoadFinish(new BatNativeAd(build.context, ads, build.listener));
            }
        });
    }
}
