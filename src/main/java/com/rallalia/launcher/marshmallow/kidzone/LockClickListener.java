/*
 * Menu click handler that opens the unlock pattern dialog with a LockCallback. It closes the menu
 * at once, without waiting for the unlock result.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;

final class LockClickListener implements View.OnClickListener {
    private final ItemMenuDialog dialog;
    final KidZoneActivity activity;

    LockClickListener(KidZoneActivity act, ItemMenuDialog displayNoticeDialog) {
        activity = act;
        dialog = displayNoticeDialog;
    }

    @Override
    public final void onClick(View view) {
        activity.showUnlockDialog(new LockCallback(this));
        dialog.dismiss();
    }
}
