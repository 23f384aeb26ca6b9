/*
 * Content observer that, on each change, posts message 2014 to the launcher's handler with
 * readIconSetting's result in arg1.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.database.ContentObserver;
import android.os.Message;

public final class IconObserver extends ContentObserver {
    Launcher launcher;

    @Override
    public final void onChange(boolean selfChange) {
        // Pending copies are removed first, so a burst of changes leaves at most one queued
        // message from this observer.
        this.launcher.handler.removeMessages(2014);
        Message msg = this.launcher.handler.obtainMessage(2014);
        msg.arg1 = this.launcher.readIconSetting();
        this.launcher.handler.sendMessage(msg);
    }

    protected IconObserver() {
        super(null);
    }
}
