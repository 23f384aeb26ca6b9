package com.galtanix.lock;

/**
 * Holder that ScreenStateReceiver hands to the LauncherCheckCallback. The launcher sets
 * isInSelfLauncher to whether its own home screen is in front; it stays false if nothing sets it,
 * and then the overlay is not shown.
 */
public final class LauncherCheck {
    final LockScreenManager manager;
    public boolean isInSelfLauncher = false;

    LauncherCheck(LockScreenManager lockScreenManager) {
        this.manager = lockScreenManager;
    }
}
