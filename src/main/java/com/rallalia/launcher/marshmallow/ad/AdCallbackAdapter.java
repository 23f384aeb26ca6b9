/*
 * Adapts an AdCallback to the implemented interface: each call to a() goes straight to the wrapped
 * callback's onAdReady(), with no null check.
 */
package com.rallalia.launcher.marshmallow.ad;

/**
 * 广告回调适配器
 */
public final class AdCallbackAdapter implements com.facebook.ads.h {
    private AdCallback callback;

    public AdCallbackAdapter(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void a() {
        callback.onAdReady();
    }
}
