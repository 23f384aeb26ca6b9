package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class CleanupWidgetRunnable implements Runnable {

	/**
	 * The {@link #Launcher} instance that this {@link #CleanupWidgetRunnable} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>CleanupWidgetRunnable</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #CleanupWidgetRunnable} is
	 *            associated with
	 */
	CleanupWidgetRunnable(Launcher launcher) {

		this.launcher = launcher;

	}

	@Override
	public void run() {

		// Runs memory cleanup with the launcher as context, on whichever thread runs this
		// runnable.
		MemoryUtil.killBackgroundProcesses(launcher);

	}
}
