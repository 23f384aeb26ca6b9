/*
 * Runs an icon load after a fixed pause on whatever thread calls handle, then marks the request
 * complete if its task was cancelled.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class DelayedCompletionListener implements TaskCallback {
    final EditModePagedView pagedView;
    private final int delayMillis;

    DelayedCompletionListener(EditModePagedView editModePagedView, int i) {
        pagedView = editModePagedView;
        delayMillis = i;
    }

    @Override
    public final void handle(IconLoadTask loadTask, IconRequest loadRequest) {
        try {
            try {
                // Any exception is swallowed, so a negative delay, which makes sleep throw, or an
                // interrupt just skips the wait and loads at once.
                Thread.sleep(delayMillis);
            } catch (Exception e) {
                // a failed delay is ignored
            }
            EditModePagedView.loadInBackground(pagedView, loadTask, loadRequest);
        } finally {
            // This sits in finally, so a cancelled task still gets complete(true) even when the
            // load throws.
            if (loadTask.isCancelled()) {
                loadRequest.complete(true);
            }
        }
    }
}
