package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.TextView;

/**
 * Implementation of {@link View.OnClickListener}
 * 
 */
final class TabClickListener implements View.OnClickListener {

	/**
	 * The {@link #Launcher} instance that this {@link #TabClickListener} is associated
	 * with
	 */
	final Launcher launcher;

	private final TextView tabLabel;

	/**
	 * Constructor of <code>TabClickListener</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #TabClickListener} is
	 *            associated with
	 */
	TabClickListener(Launcher launcher, TextView tv) {

		this.launcher = launcher;
		tabLabel=tv;
	}

	@Override
	public void onClick(View view) {
		// Clicking an already selected tab does nothing. The label is shown only when drawer mode
		// is nonzero, and the workspace is notified either way.
		if (!view.isSelected()) {
			view.setSelected(true);
			if (launcher.drawerMode != 0) {
				tabLabel.setVisibility(View.VISIBLE);
			}
			launcher.workspace.onTabSelected();
		}
	}
}
