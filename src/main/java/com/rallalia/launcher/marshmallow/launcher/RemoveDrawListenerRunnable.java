package com.rallalia.launcher.marshmallow.launcher;

import android.view.ViewTreeObserver;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class RemoveDrawListenerRunnable implements Runnable {

	final FirstDrawListener owner;

	private final ViewTreeObserver.OnDrawListener listener;

	/**
	 * Constructor of <code>RemoveDrawListenerRunnable</code>.
	 *
	 *@param owner The owner of the {@link #FirstDrawListener}.
	 * @param listener
	 *            The {@link ViewTreeObserver.OnDrawListener} to be associated with
	 */
	RemoveDrawListenerRunnable(FirstDrawListener owner, ViewTreeObserver.OnDrawListener listener) {

		this.owner = owner;

		this.listener = listener;

	}

	@Override
	public void run() {

		// Both the workspace and its observer are checked, since either may be gone by the time
		// this posted runnable runs.
		if (owner.launcher.workspace != null) {

			if (owner.launcher.workspace.getViewTreeObserver() != null) {

				owner.launcher.workspace.getViewTreeObserver().removeOnDrawListener(listener);
			}
		}
	}
}
