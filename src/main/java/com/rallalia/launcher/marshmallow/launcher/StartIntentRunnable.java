package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class StartIntentRunnable implements Runnable {

	/**
	 * The {@link #Launcher} instance that this {@link #StartIntentRunnable} is associated
	 * with
	 */
	final Launcher launcher;

	final Intent intent;

	/**
	 * Constructor of <code>StartIntentRunnable</code>.
	 *
	 * @param intent
	 *            The {@link Intent} to be associated with
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #StartIntentRunnable} is
	 *            associated with
	 */
	StartIntentRunnable(Launcher launcher, Intent intent1) {

		this.launcher = launcher;

		intent = intent1;

	}

	@Override
	public void run() {

		// Hands the intent captured at construction to the launcher whenever the posted runnable
		// runs.
		launcher.handleIntent(intent);

	}
}
