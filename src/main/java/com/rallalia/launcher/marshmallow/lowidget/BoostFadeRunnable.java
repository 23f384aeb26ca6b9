/*
 * Starts the lo_zoom_in animation on the boost widget's icon frame, and BoostClickListener posts
 * it after a click. fillAfter keeps the zoomed state once the animation ends, and a
 * FadeAnimationListener wrapping this runnable is attached to it.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rallalia.launcher.marshmallow.R;

final class BoostFadeRunnable implements Runnable {
    final BoostWidgetView owner;

    BoostFadeRunnable(BoostWidgetView boostWidgetView) {
        this.owner = boostWidgetView;
    }

    public final void run() {
        Animation anim = AnimationUtils.loadAnimation(this.owner.context, R.anim.lo_zoom_in);
        anim.setFillAfter(true);
        anim.setAnimationListener(new FadeAnimationListener(this));
        this.owner.iconFrame.startAnimation(anim);
    }
}
