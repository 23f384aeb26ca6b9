/*
 * Runnable that defers a map bind; when run, it passes the stored map to the launcher's
 * bindItemMap.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.HashMap;

final class BindMapRunnable implements Runnable {
    private final HashMap map;
    final Launcher launcher;

    BindMapRunnable(Launcher launcher, HashMap map) {
        this.launcher = launcher;
        this.map = map;
    }

    @Override
    public final void run() {
        this.launcher.bindItemMap(this.map);
    }
}
