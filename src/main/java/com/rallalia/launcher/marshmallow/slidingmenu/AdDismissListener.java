/*
 * Each call to a() logs the "click" event under "fbad_booster_action_para", passing the owning
 * activity's application context rather than the activity itself.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import com.analytics.tracking.ActivityTracker;

final class AdDismissListener implements com.facebook.ads.h {
    final ClearAdDialogActivity owner;

    AdDismissListener(ClearAdDialogActivity clearaddialogactivity) {
        super();
        owner = clearaddialogactivity;
    }

    @Override
    public final void a() {
        ActivityTracker.trackEvent(owner.getApplicationContext(), "fbad_booster_action_para", "click");
    }
}
