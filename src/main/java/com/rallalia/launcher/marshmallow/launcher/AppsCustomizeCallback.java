/*
 * Runs when an icon load task ends: it removes the task from the owning paged view's task list,
 * and passes the request back to that view only if the task was not cancelled.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class AppsCustomizeCallback implements TaskCallback {
    final AppsCustomizePagedView appsCustomizePagedView;

    AppsCustomizeCallback(AppsCustomizePagedView owner) {
        this.appsCustomizePagedView = owner;
    }

    @Override
    public final void onTaskFinished(IconLoadTask task, IconRequest request) {
        this.appsCustomizePagedView.tasks.remove(task);
        if (!task.isCancelled()) {
            AppsCustomizePagedView.access$1600(this.appsCustomizePagedView, request);
        }
    }
}
