package com.rallalia.launcher.marshmallow.launcher;

import android.widget.FrameLayout;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class ResetLayoutRunnable implements Runnable {

	/**
	 * The {@link #Launcher} instance that this {@link #ResetLayoutRunnable} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>ResetLayoutRunnable</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #ResetLayoutRunnable} is
	 *            associated with
	 */
	ResetLayoutRunnable(Launcher launcher) {

		this.launcher = launcher;

	}

	@Override
	public void run() {

		launcher.restoreLayoutState();

		// The top margin and the negative bottom margin have equal size, so content shifts without
		// changing height. For example, topOffset 24 gives top 24 and bottom -24. The params must
		// be FrameLayout ones.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) launcher.contentView.getLayoutParams();
		lp.topMargin = launcher.topOffset;
		lp.bottomMargin =  -launcher.topOffset;
		launcher.contentView.setLayoutParams(lp);
		launcher.contentView.clearAnimation();

	}
}
