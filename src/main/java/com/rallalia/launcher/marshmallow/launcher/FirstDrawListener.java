package com.rallalia.launcher.marshmallow.launcher;

import android.view.ViewTreeObserver;

/**
 * Implementation of {@link ViewTreeObserver.OnDrawListener}
 * 
 */
final class FirstDrawListener implements ViewTreeObserver.OnDrawListener {

	/**
	 * The {@link #Launcher} instance that this {@link #FirstDrawListener} is associated
	 * with
	 */
	final Launcher launcher;

	private boolean drawn;

	/**
	 * Constructor of <code>FirstDrawListener</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #FirstDrawListener} is
	 *            associated with
	 */
	FirstDrawListener(Launcher launcher) {

		this.launcher = launcher;

		drawn = false;

	}

	@Override
	public void onDraw() {

		// onDraw fires on every frame, so this flag limits the work to the first draw. The flag is
		// set even when the workspace is null, so nothing retries.
		if (!drawn) {

			drawn = true;

			if (launcher.workspace != null) {

				launcher.workspace.postDelayed(launcher.afterDrawRunnable, 500);
				// Removal is posted rather than done here because an OnDrawListener cannot be
				// removed from inside onDraw.
				launcher.workspace.post(new RemoveDrawListenerRunnable(this, this));
			}
		}
	}
}
