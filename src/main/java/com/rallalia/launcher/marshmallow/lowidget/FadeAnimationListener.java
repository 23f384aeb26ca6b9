package com.rallalia.launcher.marshmallow.lowidget;

import android.view.animation.Animation;

/**
 * When the tapped icon frame's zoom has played, puts the frame back to its size.
 */
final class FadeAnimationListener implements Animation.AnimationListener {
    final BoostFadeRunnable owner;

    FadeAnimationListener(BoostFadeRunnable boostFadeRunnable) {
        this.owner = boostFadeRunnable;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        this.owner.owner.iconFrame.clearAnimation();
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
