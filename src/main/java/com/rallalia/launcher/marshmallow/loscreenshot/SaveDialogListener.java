/*
 * Handles the Save choice of the back-key prompt by calling saveScreenshot. The editor stays open
 * afterwards, so a later back press finds the saved copy and no longer prompts.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.content.DialogInterface;

final class SaveDialogListener implements DialogInterface.OnClickListener {
    final ScreenShotShow activity;

    SaveDialogListener(ScreenShotShow activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        this.activity.saveScreenshot();
    }
}
