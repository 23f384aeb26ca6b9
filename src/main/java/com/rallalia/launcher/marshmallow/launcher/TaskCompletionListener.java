/*
 * Final handler for an icon load: it drops the task from the paged view's running list, then
 * passes the request on only if the task wasn't cancelled.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class TaskCompletionListener implements TaskCallback {
    final EditModePagedView pagedView;

    TaskCompletionListener(EditModePagedView editModePagedView) {
        pagedView = editModePagedView;
    }

    @Override
    public final void handle(IconLoadTask loadTask, IconRequest loadRequest) {
        // Removal comes first and happens for cancelled tasks too, so no handled task stays in
        // runningTasks.
        pagedView.runningTasks.remove(loadTask);
        if (!loadTask.isCancelled()) {
            EditModePagedView.onLoadComplete(pagedView, loadRequest);
        }
    }
}
