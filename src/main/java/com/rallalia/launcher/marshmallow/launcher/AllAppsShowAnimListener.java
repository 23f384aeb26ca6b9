/*
 * Listener for the animation that shows the all-apps tab host. At the start it records the time,
 * clears the host's translation, makes it visible and raises it above its siblings. At the end it
 * has the launcher finish the transition for both the paired view and the host. It then clears the
 * animating flag on the launcher's all-apps state listener when one is set.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

final class AllAppsShowAnimListener extends AnimatorListenerAdapter {
    private final AppsCustomizeTabHost host;
    final Launcher launcher;
    long startTime;
    private final View view;
    private final boolean visible;

    AllAppsShowAnimListener(Launcher launcher, AppsCustomizeTabHost host, View view, boolean visible) {
        this.launcher = launcher;
        this.host = host;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.startTime = System.currentTimeMillis();
        int sdkInt = Build.VERSION.SDK_INT;
        // Translation is zeroed so the host starts from its laid-out position, whatever offset an
        // earlier transition left on it.
        this.host.setTranslationX(0.0f);
        this.host.setTranslationY(0.0f);
        this.host.setVisibility(View.VISIBLE);
        this.host.bringToFront();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.launcher.finishTransition(this.view, this.visible, false);
        this.launcher.finishTransition(this.host, this.visible, false);
        if (this.launcher.allAppsStateListener != null) {
            this.launcher.allAppsStateListener.setAnimating(false);
        }
        String costMessage = "show allapps anim cost " + (System.currentTimeMillis() - this.startTime);
    }
}
