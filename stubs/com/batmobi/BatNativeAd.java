// Stand-in for the Batmobi ad SDK's native ad batch; the stand-in serves none unless a test offers them.
package com.batmobi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

/**
 * The ads one load brought, tied to that load's listener: show() reports an impression and a click
 * opens the ad's click URL, each then told to the listener.
 */
public final class BatNativeAd {
    private final Context context;
    private final List<Ad> ads;
    private final IAdListener listener;

    BatNativeAd(Context context, List<Ad> ads, IAdListener listener) {
        this.context = context;
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void show(Ad ad) {
        listener.onAdShowed();
    }

    public void clickAd(Ad ad) {
        if (!TextUtils.isEmpty(ad.clickUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
        listener.onAdClicked();
    }

    /** A tap on the view then counts as a click on the ad. */
    public void registerView(View view, Ad ad) {
        view.setOnClickListener(v -> clickAd(ad));
    }
}
