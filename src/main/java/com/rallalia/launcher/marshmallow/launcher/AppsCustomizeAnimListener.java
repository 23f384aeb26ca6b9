/*
 * Listener for the apps-customize transition animation. At the start it flips the paged view's
 * visibility. At the end it hides the primary and secondary views, has the launcher finish the
 * transition for the secondary and tertiary views, and runs the optional end action. It then drops
 * hardware layers, makes every page child visible again and resets the layer view. Last, it
 * refreshes the current page and tells the content that the transition is over.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class AppsCustomizeAnimListener extends AnimatorListenerAdapter {
    private final Runnable endAction;
    private final View extraView;
    private final View layerView;
    private final View lastView;
    final Launcher launcher;
    private final AppsCustomizePagedView pagedView;
    private final View primaryView;
    private final View secondaryView;
    private final View tertiaryView;
    private final boolean visible;

    AppsCustomizeAnimListener(Launcher launcher, AppsCustomizePagedView pagedView, View primaryView, View secondaryView, boolean visible, View tertiaryView, Runnable endAction, View layerView, View extraView, View lastView) {
        this.launcher = launcher;
        this.pagedView = pagedView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.visible = visible;
        this.tertiaryView = tertiaryView;
        this.endAction = endAction;
        this.layerView = layerView;
        this.extraView = extraView;
        this.lastView = lastView;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // This is a toggle, not a set: VISIBLE becomes GONE, and INVISIBLE or GONE becomes
        // VISIBLE.
        this.pagedView.setVisibility(this.pagedView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.primaryView.setVisibility(View.INVISIBLE);
        this.secondaryView.setVisibility(View.GONE);
        this.launcher.finishTransition(this.secondaryView, this.visible, true);
        this.launcher.finishTransition(this.tertiaryView, this.visible, true);
        // The end action runs after the transition is finished for the secondary and tertiary
        // views, and before any layers are released.
        if (this.endAction != null) {
            this.endAction.run();
        }
        // Layer type 0 is LAYER_TYPE_NONE. The primary view is always reset here, while the other
        // three views are reset only when non-null.
        this.primaryView.setLayerType(0, null);
        if (this.layerView != null) {
            this.layerView.setLayerType(0, null);
        }
        if (this.extraView != null) {
            this.extraView.setLayerType(0, null);
        }
        if (this.lastView != null) {
            this.lastView.setLayerType(0, null);
        }
        // Every child of the paged view is made visible again, whatever state the animation left
        // it in, before updatePage redraws the current page.
        int childCount = this.pagedView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            this.pagedView.getChildAt(i).setVisibility(View.VISIBLE);
        }
        // The layer view goes back to no translation and full opacity, so a later transition
        // starts from its rest state.
        if (this.layerView != null) {
            this.layerView.setTranslationX(0.0f);
            this.layerView.setTranslationY(0.0f);
            this.layerView.setAlpha(1.0f);
        }
        this.pagedView.updatePage(this.pagedView.getCurrentPage());
        this.launcher.appsCustomizeContent.onTransitionFinished();
    }
}
