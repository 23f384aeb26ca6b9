// Stand-in for the facebookad helper library: it reaches no network and serves no ads ("no fill").
package com.lib.facebookad;

import android.content.Context;

import com.facebook.ads.ab;
import com.facebook.ads.q;

import java.util.List;

/**
 * Holds the loaded native ads. Nothing is ever loaded, so getNativeAds() is null unless a test
 * has offered ads.
 */
public final class FacebookAdManager {
    private static FacebookAdManager instance;
    private static ab offeredAds;

    private FacebookAdManager() {
    }

    public static synchronized FacebookAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAdManager();
        }
        return instance;
    }

    /** Starts the manager; with no network the ad request has no fill. */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * For tests only: getNativeAds() then hands out these ads; null or empty means no fill again.
     */
    public static synchronized void offerAds(List<? extends q> ads) {
        offeredAds = ads == null || ads.isEmpty() ? null : new ab(ads);
    }

    /** The loaded ads, or null when there are none. */
    public ab getNativeAds() {
        synchronized (FacebookAdManager.class) {
            return offeredAds;
        }
    }
}
