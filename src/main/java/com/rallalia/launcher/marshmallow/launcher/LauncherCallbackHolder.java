package com.rallalia.launcher.marshmallow.launcher;

final class LauncherCallbackHolder implements LauncherCallback {

	/**
	 * Starts at 0 in the constructor, and nothing in this class changes it.
	 */
	int index;

	/**
	 * The {@link Launcher} instance that this {@link LauncherCallbackHolder} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * A dropped built-in widget waiting for its settings screen; null when none waits.
	 */
	PendingAddCustomWidget pendingItem;


	/**
	 * Constructor of <code>LauncherCallbackHolder</code>.
	 *
	 * @param launcher
	 *            The {@link Launcher} instance that this {@link LauncherCallbackHolder} is
	 *            associated with
	 */
	LauncherCallbackHolder(Launcher launcher) {

		this.launcher = launcher;

		index = 0;

	}

	/**
	 * No pending work waits for the desktop's state: a waiting widget is placed by edit mode's
	 * receiver whatever the state.
	 */
	@Override
	public void onStateChanged(WorkspaceState state) {
	}
}
