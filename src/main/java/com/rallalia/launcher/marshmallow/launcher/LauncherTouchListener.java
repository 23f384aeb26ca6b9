package com.rallalia.launcher.marshmallow.launcher;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Implementation of {@link View.OnTouchListener}
 * 
 */
final class LauncherTouchListener implements View.OnTouchListener {

	/**
	 * The {@link #Launcher} instance that this {@link #LauncherTouchListener} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>LauncherTouchListener</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #LauncherTouchListener} is
	 *            associated with
	 */
	LauncherTouchListener(Launcher launcher) {

		this.launcher = launcher;

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Every event on the dock views, not just down, is forwarded to the dock handler.
		if (view.getId() == R.id.home_left || view.getId() == R.id.home_left_icon
				|| view.getId() == R.id.home_middle || view.getId() == R.id.home_right
				|| view.getId() == R.id.home_right_icon) {

			Launcher.handleDockTouch(launcher, view, motionEvent);
		}

		// Masking strips the pointer index bits, so haptic feedback fires once per gesture start
		// and only when enabled. Returning false leaves click handling to the view.
		if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
				&& SettingsPrefs.isHapticFeedbackEnabled(launcher)) {
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		return false;

	}
}
