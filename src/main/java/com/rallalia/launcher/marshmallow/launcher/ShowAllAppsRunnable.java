/*
 * Deferred start of the show-all-apps transition. When run, it goes ahead only if the launcher's
 * current state animation is still the set it was built for. It then sets zoom pivots on the host,
 * starts the transition for the view and the host, and tracks the state animation against the
 * host.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;
import android.view.View;

final class ShowAllAppsRunnable implements Runnable {
    private final AnimatorSet animatorSet;
    private final AppsCustomizeTabHost host;
    final Launcher launcher;
    private final float p;
    private final View view;
    private final boolean visible;

    ShowAllAppsRunnable(Launcher launcher, AnimatorSet animatorSet, AppsCustomizeTabHost host, float p, View view, boolean visible) {
        this.launcher = launcher;
        this.animatorSet = animatorSet;
        this.host = host;
        this.p = p;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // The identity check drops stale runs: if another state change has replaced stateAnimation
        // in the meantime, this run does nothing.
        if (this.launcher.stateAnimation == this.animatorSet) {
            Launcher.setPivotsForZoom(this.host);
            this.launcher.startTransition(this.view, this.visible);
            this.launcher.startTransition(this.host, this.visible);
            AnimatorFactory.trackAnimator(this.launcher.stateAnimation, this.host);
        }
    }
}
