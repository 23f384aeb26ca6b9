package com.rallalia.launcher.marshmallow.launcher;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class AllAppsScrollRunnable implements Runnable {

	/**
	 * The {@link #Launcher} instance that this {@link #AllAppsScrollRunnable} is associated
	 * with
	 */
	final Launcher launcher;

	private final int pageIndex;

	/**
	 * Constructor of <code>AllAppsScrollRunnable</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #AllAppsScrollRunnable} is
	 *            associated with
	 */
	AllAppsScrollRunnable(Launcher launcher, int pageIndex) {

		this.launcher = launcher;
		// The page index is fixed at construction, so running later scrolls to the page chosen
		// when the runnable was created.
		this.pageIndex = pageIndex;

	}

	@Override
	public void run() {

		launcher.workspace.scrollToPage(pageIndex);
	}
}
