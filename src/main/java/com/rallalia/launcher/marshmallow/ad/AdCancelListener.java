package com.rallalia.launcher.marshmallow.ad;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops resolving the ad link; nothing is opened.
 */
final class AdCancelListener implements DialogInterface.OnCancelListener {
    private final AdUrlResolveTask task;

    AdCancelListener(AdUrlResolveTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.done = true;
        task.cancel(true);
    }
}
