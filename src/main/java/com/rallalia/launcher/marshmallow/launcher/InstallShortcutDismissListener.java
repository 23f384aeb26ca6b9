package com.rallalia.launcher.marshmallow.launcher;

import android.content.DialogInterface;

/**
 * Implementation of {@link DialogInterface.OnDismissListener}
 * 
 */
final class InstallShortcutDismissListener implements DialogInterface.OnDismissListener {

	/**
	 * The {@link #Launcher} instance that this {@link #InstallShortcutDismissListener} is
	 * associated with
	 */
	final Launcher launcher;

	/**
	 * Constructor of <code>InstallShortcutDismissListener</code>.
	 *
	 * @param launcher The {@link #Launcher} instance that this {@link #InstallShortcutDismissListener}
	 *                 is associated with
	 */
	InstallShortcutDismissListener(Launcher launcher) {

		this.launcher = launcher;

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Both queues are cleared together, keyed on the shortcut count, so shortcuts and their
		// intents stay in step. Empty queues are left alone.
		if(InstallShortcutReceiver.pendingShortcuts.size()>0){
			InstallShortcutReceiver.pendingShortcuts.clear();
			InstallShortcutReceiver.pendingIntents.clear();
		}
	}
}
