package com.rallalia.launcher.marshmallow.launcher;

import android.os.Build;

import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

final class LayoutUpdateRunnable implements Runnable {
    final Launcher launcher;

    LayoutUpdateRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // API 16 and later use updateSystemUiLayout alone; older versions set fullscreen, then
        // hide the status bar only if fullscreenEnabled.
        if (Build.VERSION.SDK_INT >= 16) {
            this.launcher.updateSystemUiLayout();
            return;
        }
        LauncherActions.setFullscreen(this.launcher, true);
        if (this.launcher.fullscreenEnabled) {
            this.launcher.setStatusBarHidden(true);
        }
    }
}
