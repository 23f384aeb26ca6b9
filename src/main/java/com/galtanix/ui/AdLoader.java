/*
 * Run by ChargingFragment's handler three seconds after resume, it takes an object from the
 * getNativeAds source of FacebookAdManager, builds a view for it through y.a and installs that
 * view in the fragment's ChargeAdapter.
 */
package com.galtanix.ui;

import android.view.View;

import com.galtanix.views.ChargeAdapter;
import com.facebook.ads.ab;
import com.facebook.ads.q;
import com.facebook.ads.y;
import com.facebook.ads.z;
import com.lib.facebookad.FacebookAdManager;

final class AdLoader implements Runnable {
    final ChargingFragment fragment;

    AdLoader(ChargingFragment chargingFragment) {
        this.fragment = chargingFragment;
    }

    @Override
    public final void run() {
        q nativeAd;
        ab adSource = FacebookAdManager.getInstance(this.fragment.activity).getNativeAds();
        if (adSource != null) {
            nativeAd = adSource.b();
        } else {
            nativeAd = null;
        }
        // A missing source or a null from b() leaves the adapter untouched; otherwise the listener
        // is attached before the view is built, and refresh follows setAdView.
        if (nativeAd != null) {
            nativeAd.a(new AdClickListener(this));
            View adView = y.a(this.fragment.activity, nativeAd, z.HEIGHT_300);
            ChargeAdapter adapter = this.fragment.adapter;
            adapter.setAdView(adView);
            adapter.refresh();
        }
    }
}
