/*
 * Loads the model's apps, reads the sorter's result, queues its delivery to the callback on the
 * model's handler, then hands the sorted items to the application-wide app list.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;

import com.rallalia.launcher.marshmallow.launcher.sort.SortResult;

final class BindWorkspaceTask implements Runnable {
    private final Context context;
    private final boolean reload;
    private final AppsListCallbacks callback;
    final LauncherModel model;

    BindWorkspaceTask(LauncherModel launcherModel, Context context, boolean reload,
            AppsListCallbacks callback) {
        this.model = launcherModel;
        this.context = context;
        this.reload = reload;
        this.callback = callback;
    }

    @Override
    public final void run() {
        model.loadApps(context, reload);
        SortResult sortResult = model.appSorter.getResult();
        // This is only queued, so the app list update below runs at once on this thread and may
        // come before the callback task.
        model.handler.post(new PostBindCallbackTask(this, this.callback, sortResult));
        LauncherApp.getInstance().getAppList().update(sortResult.getItems());
    }
}
