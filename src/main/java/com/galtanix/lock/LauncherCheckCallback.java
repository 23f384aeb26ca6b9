/*
 * Set on LockScreenManager and handed a fresh LauncherCheck whose isInSelfLauncher decides whether
 * the overlay shows.
 */
package com.galtanix.lock;

public interface LauncherCheckCallback {
    void checkLauncher(LauncherCheck launcherCheck);
}
