/*
 * Wraps another unlock listener so that the notice dialog closes after either outcome.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;

final class DismissingCallback implements UnlockResultListener {
    private final ItemMenuDialog dialog;
    final KidZoneActivity activity;
    private final UnlockResultListener delegate;

    DismissingCallback(KidZoneActivity act, UnlockResultListener unlockCallback, ItemMenuDialog displayNoticeDialog) {
        activity = act;
        delegate = unlockCallback;
        dialog = displayNoticeDialog;
    }

    @Override
    public final void onSuccess() {
        // The delegate runs first, so its work happens while the dialog is still showing. The
        // dialog is dismissed only after the delegate returns.
        delegate.onSuccess();
        dialog.dismiss();
    }

    @Override
    public final void onFailure() {
        delegate.onFailure();
        dialog.dismiss();
    }
}
