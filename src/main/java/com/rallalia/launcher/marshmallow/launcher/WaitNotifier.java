/*
 * Marks binding done on the loader and wakes one thread waiting on it.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WaitNotifier implements Runnable {
    final LauncherModelLoader loader;

    WaitNotifier(LauncherModelLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        synchronized(loader) {
            loader.onBindDone();
            // notify() requires holding the loader's monitor, hence the synchronized block.
            loader.notify();
        }
        return;
    }
}
