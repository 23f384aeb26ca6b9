/*
 * Animator listener that sets the given text view GONE when the animation ends; this also happens
 * after a cancel, since cancel leads to onAnimationEnd.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

final class HideTextAnimListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    private final TextView view;

    HideTextAnimListener(Launcher launcher, TextView view) {
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.view.setVisibility(View.GONE);
    }
}
