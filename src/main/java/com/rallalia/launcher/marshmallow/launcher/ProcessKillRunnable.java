/*
 * Kills the app's own process when run. UpdateDialogCallback posts it one second after applying a
 * theme file.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.Process;

final class ProcessKillRunnable implements Runnable {
    final UpdateDialogCallback owner;

    ProcessKillRunnable(UpdateDialogCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
