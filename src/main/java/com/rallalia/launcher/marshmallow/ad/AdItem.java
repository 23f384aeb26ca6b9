package com.rallalia.launcher.marshmallow.ad;

import android.graphics.Bitmap;

import com.a.a.SearchClearListener;
import com.batmobi.Ad;
import com.facebook.ads.NativeAd;
import com.rallalia.launcher.marshmallow.launcher.AppInfo;

/**
 * An ad shown among the drawer's apps: its Batmobi or Facebook ad, and its icon once loaded.
 */
public class AdItem extends AppInfo implements SearchClearListener {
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
