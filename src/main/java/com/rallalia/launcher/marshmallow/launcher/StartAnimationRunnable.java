package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class StartAnimationRunnable implements Runnable {

	/**
	 * The {@link #Launcher} instance that this {@link #StartAnimationRunnable} is associated
	 * with
	 */
	final Launcher launcher;

	private final AnimatorSet animatorSet;

	/**
	 * Constructor of <code>StartAnimationRunnable</code>.
	 *
	 * @param animation
	 *            The {@link AnimatorSet} to be associated with
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #StartAnimationRunnable} is
	 *            associated with
	 */
	StartAnimationRunnable(Launcher launcher, AnimatorSet animation1) {

		this.launcher = launcher;

		animatorSet = animation1;

	}

	@Override
	public void run() {
		// Starts the set only if it is still the launcher's current state animation. A stale
		// posting after a newer animation replaced it is dropped.
		if (launcher.stateAnimation == animatorSet) {
			if(launcher.stateAnimation != null){
				launcher.stateAnimation.start();
			}
		}
	}
}
