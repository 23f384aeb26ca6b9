package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

/**
 * Implementation of {@link #Runnable}
 * 
 */
final class ButtonClickRunnable implements Runnable {

	/**
	 * The {@link #Launcher} instance that this {@link #ButtonClickRunnable} is associated
	 * with
	 */
	final Launcher launcher;

	private final View view;

	/**
	 * Constructor of <code>ButtonClickRunnable</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #ButtonClickRunnable} is
	 *            associated with
	 */
	ButtonClickRunnable(Launcher launcher, View view1) {

		this.launcher = launcher;

		view = view1;

	}

	@Override
	public void run() {

		// Dispatches on view id, and ids not listed do nothing. Opening the theme store also
		// clears the new-theme flag.
		if (view.getId() == R.id.settings_button) {
			launcher.openLauncherSettings();
		} else if (view.getId() == R.id.theme_chooser_button) {
			Launcher.openThemeStore(launcher);
			ThemeConfigService.setThemeNew(launcher,false);
		} else if (view.getId() == R.id.wallpaper_button) {
			launcher.pickWallpaper();
		} else if (view.getId() == R.id.desktop_button) {
			launcher.showDesktopSettings();
		} else if (view.getId() == R.id.calendar_button) {
			launcher.openCalendar();
		} else if (view.getId() == R.id.system_setting_button) {
			LauncherActions.openSettings(launcher);
		} else if (view.getId() == R.id.dialer_button) {
			launcher.openDialer();
		}
	}
}
