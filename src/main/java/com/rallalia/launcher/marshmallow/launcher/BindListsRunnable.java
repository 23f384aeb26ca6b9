/*
 * Runnable that defers a package-removal bind, passing both stored lists and the flag unchanged to
 * the launcher's bindPackagesRemoved.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class BindListsRunnable implements Runnable {
    /**
     * A plain boolean, forwarded as the last argument of bindPackagesRemoved.
     */
    private final boolean context;
    private final ArrayList list;
    private final ArrayList list2;
    final Launcher launcher;

    BindListsRunnable(Launcher launcher, ArrayList list, ArrayList list2, boolean context) {
        this.launcher = launcher;
        this.list = list;
        this.list2 = list2;
        this.context = context;
    }

    @Override
    public final void run() {
        this.launcher.bindPackagesRemoved(this.list, this.list2, this.context);
    }
}
