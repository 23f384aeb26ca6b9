/*
 * Listener that ignores every callback. getDrawerAd passes it into DrawerAdListener, so a
 * background drawer load caches its ad without telling anyone. The stored manager reference is
 * never read.
 */
package com.rallalia.launcher.marshmallow.ad;

import com.batmobi.AdError;
import com.batmobi.IAdListener;

final class EmptyDrawerAdListener implements IAdListener {
    final AdManager manager;

    EmptyDrawerAdListener(AdManager adManager) {
        manager = adManager;
    }

    @Override
    public final void onAdShowed() {
    }

    @Override
    public final void onAdLoadFinish(Object o) {
    }

    @Override
    public final void onAdError(AdError error) {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdClicked() {
    }
}
