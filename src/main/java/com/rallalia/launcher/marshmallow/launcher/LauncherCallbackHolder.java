package com.rallalia.launcher.marshmallow.launcher;

final class LauncherCallbackHolder implements LauncherCallback {

	/**
	 * Starts at 0 in the constructor, and nothing in this class changes it.
	 */
	int index;

	/**
	 * A built-in widget dropped from edit mode that waits for its settings screen before it is
	 * placed.
	 */
	PendingAddCustomWidget pendingItem;

	/**
	 * The {@link Launcher} instance that this {@link LauncherCallbackHolder} is associated
	 * with
	 */
	final Launcher launcher;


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
}
