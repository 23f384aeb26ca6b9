/*
 * Sends an explicit broadcast with action "action.force.lock.now" to ForceLockReceiver through the
 * manager's application context; ScreenStateReceiver posts it 30 seconds late and removeOverlay
 * cancels it.
 */
package com.galtanix.lock;

import android.content.Intent;

import com.galtanix.components.ForceLockReceiver;

final class ForceLockRunnable implements Runnable {
    final LockScreenManager manager;

    ForceLockRunnable(LockScreenManager lockScreenManager) {
        this.manager = lockScreenManager;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("action.force.lock.now");
        intent.setClass(this.manager.appContext, ForceLockReceiver.class);
        this.manager.appContext.sendBroadcast(intent);
    }
}
