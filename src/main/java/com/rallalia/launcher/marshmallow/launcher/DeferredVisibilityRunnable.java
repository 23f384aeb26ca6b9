/*
 * Runnable that switches between the workspace and all apps. With show true it hides the all-apps
 * container and shows the workspace; otherwise it shows all apps.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class DeferredVisibilityRunnable implements Runnable {
    private final Runnable callback;
    final Launcher launcher;
    private final boolean show;

    DeferredVisibilityRunnable(Launcher launcher, boolean show) {
        this.launcher = launcher;
        this.show = show;
        // The callback is always null, so showWorkspace gets no completion callback from this
        // runnable.
        this.callback = null;
    }

    @Override
    public final void run() {
        if (this.show) {
            this.launcher.allAppsContainer.setVisibility(View.GONE);
            this.launcher.showWorkspace(true, this.callback);
        } else {
            this.launcher.showAllApps();
        }
    }
}
