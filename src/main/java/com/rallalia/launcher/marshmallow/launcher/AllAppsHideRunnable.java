package com.rallalia.launcher.marshmallow.launcher;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class AllAppsHideRunnable implements Runnable {

	/**
	 * The {@link #Launcher} instance that this {@link #AllAppsHideRunnable} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>AllAppsHideRunnable</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #AllAppsHideRunnable} is
	 *            associated with
	 */
	AllAppsHideRunnable(Launcher launcher) {

		this.launcher = launcher;

	}

	@Override
	public void run() {

		// Marks the workspace's all-apps state as hidden. The workspace must be non-null when this
		// runs.
		launcher.workspace.setAllAppsShown(false);


	}
}
