/*
 * Ad callback that removes one opened ad view from the launcher's drag layer once onAdReady fires;
 * AdClickListener creates one for each view it opens.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import com.rallalia.launcher.marshmallow.ad.AdCallback;
import com.rallalia.launcher.marshmallow.ad.FacebookAdRecommendView;

final class AdDismissListener implements AdCallback {
    final AdClickListener clickListener;
    private final FacebookAdRecommendView adView;

    AdDismissListener(AdClickListener clickListener, FacebookAdRecommendView adView) {
        this.clickListener = clickListener;
        this.adView = adView;
    }

    @Override
    public final void onAdReady() {
        clickListener.adapter.launcher.getDragLayer().removeView(adView);
    }
}
