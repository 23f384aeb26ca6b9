/*
 * A launcher check callback that, each time it is asked, sets the check object's isInSelfLauncher
 * flag to ForegroundWatcher's current launcherOnTop value.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.monitor.ForegroundWatcher;
import com.galtanix.lock.LauncherCheck;
import com.galtanix.lock.LauncherCheckCallback;

final class ConfigListener implements LauncherCheckCallback {
    final LauncherApplication app;

    ConfigListener(LauncherApplication launcherApplication) {
        this.app = launcherApplication;
    }

    public final void checkLauncher(LauncherCheck launcherCheckObj) {
        launcherCheckObj.isInSelfLauncher = ForegroundWatcher.launcherOnTop;
    }
}
