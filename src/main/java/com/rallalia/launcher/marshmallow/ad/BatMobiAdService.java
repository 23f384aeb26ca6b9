package com.rallalia.launcher.marshmallow.ad;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;

import java.util.ArrayList;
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
}
