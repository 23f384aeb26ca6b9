/*
 * Animator listener that completes a hide transition. At the end it sets the view GONE, has the
 * launcher finish the transition for both views, and runs the optional end action. It then
 * notifies the apps-customize content and resets AppsCustomizePagedView's static state.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideViewAnimListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    private final View view;
    private final Runnable endAction;
    private final View otherView;
    private final boolean visible;

    HideViewAnimListener(Launcher launcher, View view, boolean visible, View otherView, Runnable endAction) {
        this.launcher = launcher;
        this.view = view;
        this.visible = visible;
        this.otherView = otherView;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The view is set GONE before the finishTransition calls and endAction, so they all see it
        // hidden.
        this.view.setVisibility(View.GONE);
        this.launcher.finishTransition(this.view, this.visible, true);
        this.launcher.finishTransition(this.otherView, this.visible, true);
        if (this.endAction != null) {
            this.endAction.run();
        }
        // The content notification and the static reset come last, after the end action has run.
        this.launcher.appsCustomizeContent.onTransitionFinished();
        AppsCustomizePagedView.resetStaticState();
    }
}
