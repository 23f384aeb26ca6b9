/*
 * Shared manager that caches three native ads (search, drawer, desktop) fetched through the ad
 * SDK. Each load wraps the caller's listener in SearchAdListener, DrawerAdListener or
 * DesktopAdListener, which stores a delivered BatNativeAd in the matching field before passing the
 * callback on. A getter therefore returns null until that load has finished, and getSearchAd and
 * getDrawerAd start a load themselves when nothing is cached. convertAds turns a loaded ad's
 * entries into AppPick rows.
 */
package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;

import com.batmobi.Ad;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdConfig;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理类
 */
public class AdManager {
    public static final String logTag = AdManager.class.getName();
    /**
     * Created lazily by getInstance and set back to null by onTerminate.
     */
    private static AdManager instance;
    /**
     * Application context, so the long-lived singleton does not hold an Activity; the ad listeners
     * also read it for event logging.
     */
    Context context;

    /**
     * Written only by the matching listener's onAdLoadFinish; null means no ad of that kind has
     * loaded yet.
     */
    BatNativeAd searchAd;
    BatNativeAd drawerAd;
    BatNativeAd desktopAd;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例类
     *
     * @return AdManager 单例类
     */
    public static AdManager getInstance(Context context) {
        // Once the instance exists, the context passed on later calls is ignored.
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * The process ends: the ads held go with it.
     */
    public static void onTerminate() {
        // The next getInstance builds a fresh manager whose three ad fields are empty.
        instance = null;
    }

    /**
     * 初始化广告SDK
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        BatAdConfig batAdConfig = new BatAdConfig();
        batAdConfig.setAdsNum(10);

        BatmobiLib.init(context, "YOUR_BATMOBI_APP_KEY", batAdConfig);
    }

    /**
     * Unlike the other loads, the result goes only to listener and is not cached in any field.
     */
    public static void loadAd(Context context, String placementId, IAdListener listener) {
        BatmobiLib.load(new BatAdBuild.Builder(context, placementId,
                BatAdType.NATIVE.getType(), listener).build());
    }

    public final BatNativeAd getDesktopAd() {
        // Returns null until DesktopAdListener has stored an ad; unlike getDrawerAd it never
        // starts a load.
        return desktopAd == null ? null : desktopAd;
    }

    public final void loadDesktopAd(Context context, IAdListener listener, boolean isFacebookLoading) {
        // Loads only when nothing is cached or isFacebookLoading forces it; otherwise listener is
        // never called.
        if (desktopAd == null || isFacebookLoading) {
            BatmobiLib.load(new BatAdBuild.Builder(context, "YOUR_DESKTOP_PLACEMENT_ID",
                    BatAdType.NATIVE.getType(), new DesktopAdListener(this, listener)).build());
        }
    }

    public final BatNativeAd getDrawerAd(boolean isFacebookLoading) {
        // A missing ad, or isFacebookLoading set to true, starts a background load and returns
        // null at once. Example: a first call returns null; a call made after DrawerAdListener has
        // stored the ad returns it.
        if (drawerAd == null || isFacebookLoading) {
            // 当Drawer广告不存在时返回空
            IAdListener emptyAdListener = new EmptyDrawerAdListener(this);
            if (drawerAd == null || isFacebookLoading) {
                BatmobiLib.load(new BatAdBuild.Builder(this.context, "YOUR_DRAWER_PLACEMENT_ID",
                        BatAdType.NATIVE.getType(), new DrawerAdListener(this, emptyAdListener)).build());
            }
            // Null comes back even when a forced reload replaces an ad that was already cached.
            return null;
        }
        return drawerAd;
    }

    public final BatNativeAd getSearchAd() {
        // Every call made while searchAd is still null starts another request, since the field is
        // set only once a load finishes.
        if (searchAd == null) {
            loadSearchAd(new EmptySearchAdListener(this));
            return null;
        }

        return searchAd;
    }

    public final void loadSearchAd(IAdListener listener) {
        // When a search ad is already cached nothing is loaded and listener is never called.
        if (searchAd == null) {
            BatmobiLib.load(new BatAdBuild.Builder(this.context, "YOUR_SEARCH_PLACEMENT_ID", BatAdType.NATIVE.getType(), new SearchAdListener(this, listener)).build());
        }
    }

    /**
     * The given list is cleared and reused, so its old contents are lost even when batAd is null;
     * it comes back holding one AppPick per SDK ad, in the SDK's order.
     */
    public static ArrayList convertAds(BatNativeAd batAd, ArrayList<AppPick> appPicks) {
        if (appPicks == null) {
            appPicks = new ArrayList<>();
        }

        appPicks.clear();
        if (batAd == null) {
            return appPicks;
        }

        List<Ad> ads = batAd.getAds();

        for (int i = 0; i < ads.size(); i++) {
            Ad ad = ads.get(i);
            AppPick appPick = new AppPick();
            appPick.sourceType = 1;
            appPick.title = ad.getName();
            appPick.position = Integer.valueOf(ad.getCampId());
            appPick.offerKey = ad.getPackageName();
            appPick.iconUrl = ad.getIcon();
            appPick.description = ad.getDescription();
            appPick.batAd = ad;
            appPicks.add(appPick);
        }

        return appPicks;
    }
}
