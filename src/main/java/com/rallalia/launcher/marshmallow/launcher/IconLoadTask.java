/*
 * AsyncTask that runs a single IconRequest: its backgroundHandler on the worker thread, then its
 * resultHandler with the same request on the main thread. loadMode, priority and callback are
 * stored for those handlers to read.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.AsyncTask;
import android.os.Process;

final class IconLoadTask extends AsyncTask {
    IconCallback callback;
    int loadMode;
    int priority;

    @Override
    protected final Object doInBackground(Object... objects) {
        // The requests come as the Object array of the call, not as an IconRequest array.
        final Object[] requests = objects;
        IconRequest iconRequest;
        // Anything other than exactly one request returns null without running a handler.
        if (requests.length != 1) {
            iconRequest = null;
        } else {
            iconRequest = (IconRequest) requests[0];
            iconRequest.backgroundHandler.handle(this, iconRequest);
        }
        return iconRequest;
    }

    @Override
    protected final void onPostExecute(Object iconRequest) {
        IconRequest request = (IconRequest)iconRequest;
        request.resultHandler.handle(this, request);
    }

    IconLoadTask(int n, IconCallback iconCallback) {
        this.loadMode = n;
        this.priority = 0;
        this.callback = iconCallback;
    }

    /**
     * Only records the value; applyPriority applies it to whichever thread calls it.
     */
    final void setPriority(int n) {
        this.priority = n;
    }

    final void applyPriority() {
        Process.setThreadPriority(this.priority);
    }
}
