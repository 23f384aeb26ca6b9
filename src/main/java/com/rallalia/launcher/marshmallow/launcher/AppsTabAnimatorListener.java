/*
 * Cleans up after a transition animation between a view and the apps tab host. onAnimationStart
 * turns off touch on the paged view, and onAnimationEnd turns it back on. Before that,
 * onAnimationEnd finishes both views' transitions, makes the hidden view invisible and drops the
 * hardware layers used for the animation. It then tells the all-apps state listener that animation
 * has stopped and restores the fade view's alpha unless the drawer style is Vertical.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Implementation of {@link #AnimatorListenerAdapter}
 * 
 */
final class AppsTabAnimatorListener extends AnimatorListenerAdapter {

	/**
	 * The {@link #Launcher} instance that this {@link #AppsTabAnimatorListener} is
	 * associated with
	 */
	final Launcher launcher;

	private final View view;

	private final boolean animate;

	private final AppsCustomizeTabHost tabHost;

	private final View hiddenView;

	private final View layerView2;

	private final View layerView3;

	private final View layerView4;

	private final AppsCustomizePagedView appsCustomizePage;

	private final View fadeView;

	/**
	 * Constructor of <code>AppsTabAnimatorListener</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #AppsTabAnimatorListener} is
	 *            associated with
	 */
	AppsTabAnimatorListener(Launcher launcher, AppsCustomizePagedView pagedView,
			View fromView, boolean animation, AppsCustomizeTabHost apps_customize_pane, View hiddenView,
			View layerView2, View layerView3, View layerView4, View fadeView) {

		this.launcher = launcher;

		this.appsCustomizePage = pagedView;

		this.view = fromView;

		this.animate = animation;

		this.tabHost = apps_customize_pane;
		this.hiddenView = hiddenView;
		this.layerView2 = layerView2;
		this.layerView3 = layerView3;
		this.layerView4 = layerView4;
		this.fadeView = fadeView;
	}

	@Override
	public void onAnimationStart(Animator animation) {

		appsCustomizePage.setTouchEnabled(false);

	}

	/**
	 * The source view and the tab host both finish their transitions with the same animate flag,
	 * before any layers are dropped.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {

		(launcher).finishTransition(view, animate, false);

		(launcher).finishTransition(tabHost, animate, false);

		hiddenView.setVisibility(View.INVISIBLE);
		hiddenView.setLayerType(View.LAYER_TYPE_NONE, null);
		// The extra layer views may be null and are then skipped; hiddenView has no such check and
		// must be non-null.
		if (layerView2 != null) {
			layerView2.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (layerView3 != null) {
			layerView3.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (layerView4 != null) {
			layerView4.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (appsCustomizePage != null) {
			appsCustomizePage.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		appsCustomizePage.setTouchEnabled(true);
		if (launcher.allAppsStateListener != null) launcher.allAppsStateListener.setAnimating(false);

        // Only drawer styles other than Vertical reset the fade view to full alpha; with Vertical
        // it keeps whatever alpha the animation left.
        if (!SettingsPrefs.getDrawerStyle(launcher).equals("Vertical")) fadeView.setAlpha(1.0f);
	}
}
