/*
 * Click handler for a drawer cell that holds an Ad. It forwards the click to the drawer's
 * BatNativeAd from AdManager, when there is one, and then records a stat for the ad's package.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.view.View;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.adtracking.AdStatsManager;

final class BatAdClickListener implements View.OnClickListener {
    final AllAppsAdapter adapter;
    private final Ad batAd;

    BatAdClickListener(AllAppsAdapter adapter, Ad ad) {
        this.adapter = adapter;
        this.batAd = ad;
    }

    @Override
    public final void onClick(View v) {
        BatNativeAd nativeAd = AdManager.getInstance(adapter.launcher).getDrawerAd(false);
        if (nativeAd != null && this.batAd != null) {
            nativeAd.clickAd(this.batAd);
        }
        // This is recorded even when no BatNativeAd was returned and the click was not forwarded.
        AdStatsManager.getInstance(adapter.launcher).recordStat(this.batAd.getPackageName(), 8, 1);
    }
}
