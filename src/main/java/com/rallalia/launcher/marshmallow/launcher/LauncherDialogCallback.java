package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;

/**
 * Implementation of {@link com.afollestad.materialdialogs.n}
 *
 */
final class LauncherDialogCallback implements com.afollestad.materialdialogs.n {

    /**
     * The {@link #Launcher} instance that this {@link #LauncherDialogCallback} is associated
     * with
     */
    final Launcher launcher;

    /**
     * Constructor of <code>LauncherDialogCallback</code>.
     *
     * @param launcher The {@link #Launcher} instance that this {@link #LauncherDialogCallback} is
     *                 associated with
     */
    LauncherDialogCallback(Launcher launcher) {

        this.launcher = launcher;

    }

    @Override
    public void a(f dialog, int index) {

        // Index 0 opens home settings and index 1 opens desktop settings. Any other index only
        // closes the dialog, which is dismissed in every case.
        if (index == 0) launcher.showHomeSettings();
        else if (index == 1) launcher.showDesktopSettings();

        launcher.optionsDialog.dismiss();

    }
}
