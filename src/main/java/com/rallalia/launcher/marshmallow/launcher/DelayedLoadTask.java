/*
 * Scheduled by PackageChangeTask on the main looper two seconds after a package batch. It loads
 * the pending items and binds them to whatever callbacks the model holds at that moment.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;

import java.util.ArrayList;

final class DelayedLoadTask implements Runnable {
    private final AppsListCallbacks callbacks;
    private final Context context;

    public void run() {
        // Items are loaded even when no callbacks exist to take them.
        ArrayList items = LauncherModel.loadPendingItems(context);
        final AppsListCallbacks cb = owner.model.callbacksRef != null ? owner.model.callbacksRef.get()
                : null;
        // the home screen there now places them, also one built again since (a turn)
        if (cb != null) {
            cb.bindPendingItems(items);
        }
    }

    DelayedLoadTask(PackageChangeTask worker, Context _context, AppsListCallbacks cb) {
        owner = worker;
        callbacks = cb;
        context = _context;
    }

    final PackageChangeTask owner;

}
