/*
 * Sends one analytics event, key "fbad_booster_action_para" with value "click", through the owning
 * dialog activity's application context each time a() is called on this listener.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import com.analytics.tracking.ActivityTracker;

final class AdActionListener implements com.facebook.ads.h {
    final ClearAdDialogActivity owner;

    AdActionListener(ClearAdDialogActivity clearaddialogactivity) {
        super();
        owner = clearaddialogactivity;
    }

    @Override
    public final void a() {
        ActivityTracker.trackEvent(owner.getApplicationContext(), "fbad_booster_action_para", "click");
    }
}
