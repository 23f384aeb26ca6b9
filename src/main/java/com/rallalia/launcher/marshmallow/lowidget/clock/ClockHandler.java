/*
 * Handler the settings activity posts delayed item clicks to; handleMessage adds nothing beyond
 * Handler's own behavior.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.os.Handler;
import android.os.Message;

final class ClockHandler extends Handler {
    final ClockSettingActivity activity;

    ClockHandler(ClockSettingActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
