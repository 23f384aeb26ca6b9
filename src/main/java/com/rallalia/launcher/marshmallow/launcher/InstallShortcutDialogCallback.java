package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;

/**
 * Implementation of {@link com.afollestad.materialdialogs.k}
 *
 */
final class InstallShortcutDialogCallback extends com.afollestad.materialdialogs.k {

    /**
     * The {@link #Launcher} instance that this {@link #InstallShortcutDialogCallback}
     * is associated with
     */
    final Launcher launcher;

    /**
     * Constructor of <code>InstallShortcutDialogCallback</code>.
     *
     * @param launcher1 The {@link #Launcher} instance that this {@link
     *                  #InstallShortcutDialogCallback} is associated with
     */
    InstallShortcutDialogCallback(Launcher launcher1) {

        launcher = launcher1;

    }

    @Override
    public void b(f dialog) {

        // Only defers to the superclass.
        super.b(dialog);
    }

    @Override
    public void a(f dialog) {

        super.a(dialog);

        // Enabling the queue comes before the flush, so shortcuts queued while the dialog was open
        // are installed into this launcher.
        InstallShortcutReceiver.enableQueue();
        InstallShortcutReceiver.flushQueue(launcher);

    }
}
