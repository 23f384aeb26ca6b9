/*
 * Singleton that, on first getInstance, builds an AdStateHandler and a NoopReceiver bound to
 * itself and registers the receiver for the RELOAD_DESKTOP_FB_AD_ACTION broadcast. desktopState
 * and drawerState both start at AdLoadState.NONE. After unregister the instance still exists, so a
 * later getInstance does not register again.
 */
package com.rallalia.launcher.marshmallow.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class AdReloadManager {
    private static AdReloadManager instance;
    private Context context;
    private AdStateHandler adLoader;
    private BroadcastReceiver reloadReceiver;
    AdLoadState desktopState = AdLoadState.NONE;
    AdLoadState drawerState = AdLoadState.NONE;

    private final int desktopReloadCode = 1000;
    private final int drawerReloadCode = 1001;

    private AdReloadManager(Context context) {
        this.context = context.getApplicationContext();
        this.adLoader = new AdStateHandler(this);
        this.reloadReceiver = new NoopReceiver(this);
        // A failed registration is swallowed, and the manager is still built.
        try {
            this.context.registerReceiver(reloadReceiver, new IntentFilter(
                    "com.rallalia.launcher.marshmallow.RELOAD_DESKTOP_FB_AD_ACTION"));
        } catch (Exception e) {
        }
    }

    public static AdReloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdReloadManager(context);
        }
        return  instance;
    }

    public final void unregister() {
        if (this.reloadReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, for example on a second
            // call; the catch ignores it.
            try {
                this.context.unregisterReceiver(this.reloadReceiver);
            } catch (Exception e) {
            }
        }
    }
}
