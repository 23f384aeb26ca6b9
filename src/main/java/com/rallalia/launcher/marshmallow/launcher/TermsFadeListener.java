/*
 * When the animator ends, starts firstAnim on the terms view's header text and secondAnim on its
 * accept button at the same moment.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Animation;

/**
 * Starts the follow-up animations of the terms screen when the animator ends.
 */
final class TermsFadeListener extends AnimatorListenerAdapter {
    private final Animation firstAnim;
    private final Animation secondAnim;
    final LauncherLoadingTermsView view;

    TermsFadeListener(LauncherLoadingTermsView launcherLoadingTermsView,
            Animation firstAnim, Animation secondAnim) {
        this.view = launcherLoadingTermsView;
        this.firstAnim = firstAnim;
        this.secondAnim = secondAnim;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so these animations start even when
        // the animator is cancelled.
        view.headerText.startAnimation(firstAnim);
        view.acceptButton.startAnimation(secondAnim);
    }
}
