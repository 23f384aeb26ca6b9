/*
 * Runs after AddItemsTask and binds its results, but only when the callback it was given is still
 * the model's current non-null callback; a callback replaced in the meantime receives nothing. The
 * added items are split by the screen of the last added item and passed to bindAllItems, together
 * with the new screen ids and the folder ids.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;
import java.util.Iterator;

final class BindFinishTask implements Runnable {

    private final AppsListCallbacks callback;
    final AddItemsTask task;
    private final ArrayList addedItems;
    private final ArrayList newIds;
    private final ArrayList folders;

    BindFinishTask(AddItemsTask task, AppsListCallbacks callback, ArrayList addedItems, ArrayList newIds, ArrayList folders) {
        this.task = task;
        this.callback = callback;
        this.addedItems = addedItems;
        this.newIds = newIds;
        this.folders = folders;
    }

    @Override
    public final void run() {
        // If callbacksRef is null or its referent is cleared, cb is null and nothing is bound.
        AppsListCallbacks cb = task.model.callbacksRef != null ? task.model.callbacksRef.get() : null;

        if (callback == cb && cb != null) {
            ArrayList<Object> list_1 = new ArrayList<Object>();
            ArrayList<Object> list_2 = new ArrayList<Object>();

            // Items on the same screen as the last added item are bound separately
            if (!addedItems.isEmpty()) {
                // The last added item's screen decides the split. For example, items on screens
                // [3, 5, 5] put both 5s in list_1 and the 3 in list_2.
                ItemInfo lastItem = (ItemInfo) addedItems.get(addedItems.size() - 1);
                long screen = lastItem.screenId;

                Iterator i = addedItems.iterator();
                while (i.hasNext()) {
                    ItemInfo item = (ItemInfo) i.next();
                    if (item.screenId == screen) {
                        list_1.add(item);
                    } else {
                        list_2.add(item);
                    }
                }
            }
            // Items off that screen go in the second argument, and items on it go in the third.
            cb.bindAllItems(newIds, list_2, list_1, folders);
        }
    }
}
