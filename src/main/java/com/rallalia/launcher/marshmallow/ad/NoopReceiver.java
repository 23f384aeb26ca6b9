package com.rallalia.launcher.marshmallow.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AdReloadManager's receiver of RELOAD_DESKTOP_FB_AD_ACTION. It does nothing: the desktop ad
 * reloads on the launcher's UPDATE_DEKSTOP_FB_AD_ACTION (Launcher.updateDesktopAd).
 */
final class NoopReceiver extends BroadcastReceiver {
    final AdReloadManager manager;

    NoopReceiver(AdReloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
