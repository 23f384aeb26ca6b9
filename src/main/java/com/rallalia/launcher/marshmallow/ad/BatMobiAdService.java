package com.rallalia.launcher.marshmallow.ad;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/**
 * Answers which apps the Batmobi ads currently held by AdManager (search, drawer, desktop) offer.
 */
public final class BatMobiAdService {

    private BatMobiAdService() {
    }

    /**
     * Package names of the offered apps, without duplicates; empty while no ad was served.
     */
    public static List<String> getOfferAppIds() {
        AdManager manager = AdManager.getInstance(LauncherApplication.getAppContext());
        List<String> ids = new ArrayList<>();
        addAppIds(ids, manager.searchAd);
        addAppIds(ids, manager.drawerAd);
        addAppIds(ids, manager.desktopAd);
        return ids;
    }

    /**
     * Game offers would come from a game placement; AdManager loads only search, drawer and desktop
     * ads, so no served ad is a game offer and the list is empty.
     */
    public static List<String> getGameOfferAppIds() {
        return new ArrayList<>();
    }

    private static void addAppIds(List<String> ids, BatNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        for (Ad ad : nativeAd.getAds()) {
            if (ad.getPackageName() != null && !ids.contains(ad.getPackageName())) {
                ids.add(ad.getPackageName());
            }
        }
    }

    /**
     * Ad links already resolved to their store link, each as "link;;store link" (AdUrlResolveTask
     * adds them).
     */
    public static Set<String> getParseUrls(Context context) {
        return context.getSharedPreferences("ad_parse_urls", Context.MODE_PRIVATE).getStringSet("urls", null);
    }

    static void addParseUrl(Context context, String url, String resolved) {
        SharedPreferences prefs = context.getSharedPreferences("ad_parse_urls", Context.MODE_PRIVATE);
        Set<String> urls = new HashSet<>(prefs.getStringSet("urls", new HashSet<String>()));
        urls.add(url + ";;" + resolved);
        prefs.edit().putStringSet("urls", urls).apply();
    }
}
