/*
 * Runs the launcher's pending tasks when posted; holds no state.
 */
package com.rallalia.launcher.marshmallow.launcher;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class LauncherRunnable implements Runnable {

	@Override
	public void run() {

		Launcher.processPendingTasks();

	}
}
