package com.rallalia.launcher.marshmallow.slidingmenu;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;

/**
 * Counts a tap on an ad the dialog showed after it had opened.
 */
final class UpdatedAdActionListener implements com.facebook.ads.h {
    final ClearAdDialogActivity owner;

    UpdatedAdActionListener(ClearAdDialogActivity clearaddialogactivity) {
        owner = clearaddialogactivity;
    }

    @Override
    public final void a() {
        EventLogger.logEventWithType(owner.getApplicationContext(), "fbad_booster_action_para", "click");
    }
}
