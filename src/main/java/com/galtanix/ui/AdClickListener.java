/*
 * Logs the "charge_fb_click" event through ActivityTracker with the owning fragment's activity
 * each time a() is invoked.
 */
package com.galtanix.ui;

import com.facebook.ads.h;
import com.tracking.core.ActivityTracker;

final class AdClickListener implements h {
    final AdLoader loader;

    AdClickListener(AdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public final void a() {
        ActivityTracker.logEvent(this.loader.fragment.activity, "charge_fb_click");
    }
}
