/*
 * Runs on the model's handler to hand a sort result to the callback that the bind task captured.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.sort.SortResult;

final class PostBindCallbackTask implements Runnable {
    private final AppsListCallbacks callback;
    private final SortResult result;
    final BindWorkspaceTask parent;

    PostBindCallbackTask(BindWorkspaceTask bindWorkspaceTask, AppsListCallbacks callbackHandleObj,
            SortResult result) {
        this.parent = bindWorkspaceTask;
        this.callback = callbackHandleObj;
        this.result = result;
    }

    @Override
    public final void run() {
        AppsListCallbacks callbackHandleObj = null;
        if (this.parent.model.callbacksRef != null) {
            callbackHandleObj = this.parent.model.callbacksRef.get();
        }
        // Delivers only if that callback is still the model's current one; a null reference, a
        // null from it, or a different current callback drops the result.
        if (this.callback == callbackHandleObj && callbackHandleObj != null) {
            this.callback.bindSortResult(this.result);
        }
    }
}
