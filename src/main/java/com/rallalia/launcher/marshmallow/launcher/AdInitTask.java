/*
 * Reads the advertising id info through the application context and stores its id in the
 * application's startupNote; any exception is printed and leaves startupNote as it was.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.ad.AdIdInfo;
import com.rallalia.launcher.marshmallow.ad.AdIdProvider;

final class AdInitTask implements Runnable {
    final LauncherApplication app;

    AdInitTask(LauncherApplication launcherApplication) {
        this.app = launcherApplication;
    }

    public final void run() {
        try {
            AdIdInfo adIdInfo = AdIdProvider.getInfo(this.app.getApplicationContext());
            this.app.startupNote = adIdInfo.getAdId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
