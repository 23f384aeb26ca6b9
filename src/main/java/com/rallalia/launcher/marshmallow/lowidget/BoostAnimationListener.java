package com.rallalia.launcher.marshmallow.lowidget;

import android.view.animation.Animation;

/**
 * When the boost icon's image has flown off, hides it and lets the widget be tapped again.
 */
final class BoostAnimationListener implements Animation.AnimationListener {
    final BoostWidgetView owner;

    BoostAnimationListener(BoostWidgetView boostWidgetView) {
        this.owner = boostWidgetView;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        this.owner.hideOverlay();
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
