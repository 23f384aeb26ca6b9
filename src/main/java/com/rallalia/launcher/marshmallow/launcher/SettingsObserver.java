/*
 * Content observer that calls Launcher.access$6400 on every change. Its Handler is created on the
 * constructing thread, so the callbacks arrive on that thread's looper.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
    final Launcher launcher;

    public SettingsObserver(Launcher launcher) {
        super(new Handler());
        this.launcher = launcher;
    }

    @Override
    public final void onChange(boolean selfChange) {
        Launcher.access$6400(this.launcher);
    }
}
