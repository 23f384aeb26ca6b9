package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

/**
 * Implementation of {@link #View.OnLongClickListener}
 * 
 */
final class DesktopSearchLongClickListener implements View.OnLongClickListener {

	/**
	 * The {@link #Launcher} instance that this {@link #DesktopSearchLongClickListener} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>DesktopSearchLongClickListener</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #DesktopSearchLongClickListener} is
	 *            associated with
	 */
	DesktopSearchLongClickListener(Launcher launcher) {

		this.launcher = launcher;

	}

	@Override
	public boolean onLongClick(View v) {

		// Opens desktop search through the application context. Returning false leaves the long
		// click unconsumed.
		DesktopSearchActivity.start(launcher.getApplicationContext());
		return false;

	}
}
