package com.rallalia.launcher.marshmallow.ad;

import android.graphics.Bitmap;

import com.a.a.SearchClearListener;
import com.batmobi.Ad;
import com.facebook.ads.NativeAd;
import com.rallalia.launcher.marshmallow.launcher.AppInfo;

/**
 * One recommended app: a pick from the app-picks config or an ad (AdManager.convertAds). It is an
 * app of the drawer's recent row too, whose icon the image loader hands in.
 */
public class AppPick extends AppInfo implements SearchClearListener {
    /** Where the pick comes from: 0 the picks config, 1 a Batmobi ad. */
    public int sourceType;
    /** The ad's campaign id. */
    public int position;
    /** Package name of the offered app. */
    public String offerKey;
    public String iconUrl;
    public String description;
    /** For a config pick: the path of its downloaded icon. */
    public String packageName;
    /** For a config pick: the name of its bundled default icon (icon_default). */
    public String trackLink;
    /** For a config pick: the store link it opens. */
    public String option1;
    /** A tracking link posted when the pick is opened. */
    public String option2;
    /** The config marks the icon as changed (is_icon_changed): it is downloaded again. */
    public boolean isSponsored;
    /** Shown in the pager at the top of the picks screen. */
    public boolean topTag;
    /** The Batmobi ad behind the pick, used to report shows and clicks. */
    public Ad batAd;
    public NativeAd facebookAd;

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    @Override
    public void onLoadFailed() {
    }
}
