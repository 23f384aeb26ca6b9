/*
 * Global-layout listener that runs a runnable on a layout pass, then unregisters itself from the
 * tab host's view tree observer once the run succeeds.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.ViewTreeObserver;

final class RunOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final AppsCustomizeTabHost host;
    final Launcher launcher;
    private final Runnable r;

    RunOnLayoutListener(Launcher launcher, Runnable r, AppsCustomizeTabHost host) {
        this.launcher = launcher;
        this.r = r;
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        // If the runnable throws, the exception is swallowed and the removal is skipped. The
        // listener then stays registered and runs again on the next layout.
        try {
            this.r.run();
            this.host.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } catch (Exception exception) {
        }
    }
}
