package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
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

    /**
     * The terms come into view (and take taps) as their fade begins.
     */
    @Override
    public final void onAnimationStart(Animator animator) {
        view.findViewById(R.id.home_is_ready_main).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        view.headerText.startAnimation(firstAnim);
        view.acceptButton.startAnimation(secondAnim);
    }
}
