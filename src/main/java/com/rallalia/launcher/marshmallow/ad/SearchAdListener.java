/*
 * Wraps a listener for a search ad load. When the SDK delivers a BatNativeAd it is stored in the
 * manager's searchAd, which getSearchAd then returns, and every callback, that one included, is
 * passed on to the wrapped listener.
 */
package com.rallalia.launcher.marshmallow.ad;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

final class SearchAdListener implements IAdListener {
    private final IAdListener listener;
    final AdManager manager;

    SearchAdListener(AdManager adManager, IAdListener listener) {
        manager = adManager;
        this.listener = listener;
    }


    @Override
    public final void onAdShowed() {
        listener.onAdShowed();
    }

    @Override
    public final void onAdLoadFinish(Object o) {
        // Other result types are forwarded without being cached, so searchAd stays null and later
        // getSearchAd calls keep loading.
        if (o instanceof BatNativeAd) {
            manager.searchAd = (BatNativeAd) o;
        }

        listener.onAdLoadFinish(o);
    }

    @Override
    public final void onAdError(AdError error) {
        listener.onAdError(error);
    }

    @Override
    public final void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public final void onAdClicked() {
        listener.onAdClicked();
    }
}
