/*
 * Calls refresh on every item of the first list, then on every item of the second. Each entry must
 * be a non-null ItemInfo; otherwise the cast or the call throws, and later items stay unrefreshed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;
import java.util.Iterator;

final class ItemRefreshTask implements Runnable {

    final LauncherModel model;
    private final ArrayList firstItems;
    private final ArrayList secondItems;

    ItemRefreshTask(LauncherModel model, ArrayList firstItems, ArrayList secondItems) {
        this.model = model;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
    }

    @Override
    public final void run() {
        Iterator firstIterator = this.firstItems.iterator();
        while (firstIterator.hasNext()) {
            ((ItemInfo) firstIterator.next()).refresh();
        }

        Iterator secondIterator = this.secondItems.iterator();
        while (secondIterator.hasNext()) {
            ((ItemInfo) secondIterator.next()).refresh();
        }
    }
}
