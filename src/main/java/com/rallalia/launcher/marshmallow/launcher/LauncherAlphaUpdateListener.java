package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Per-frame listener that passes the animator's current value to Launcher.stepTransition for both the
 * view and the tab host, so the two stay in step.
 */
final class LauncherAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final AppsCustomizeTabHost host;
    final Launcher launcher;
    private final View view;

    LauncherAlphaUpdateListener(Launcher launcher, View view, AppsCustomizeTabHost host) {
        this.launcher = launcher;
        this.view = view;
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            throw new RuntimeException("animation is null");
        }
        // The animator must produce Float values; any other value type fails this cast.
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        Launcher.stepTransition(this.view, value);
        Launcher.stepTransition(this.host, value);
    }
}
