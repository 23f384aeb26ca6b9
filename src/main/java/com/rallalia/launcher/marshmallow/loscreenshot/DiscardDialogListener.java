/*
 * Handles the Discard choice of the back-key prompt. It deletes the captured image at filePath,
 * runs cleanupTempFile, then closes the editor without saving.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.content.DialogInterface;

import java.io.File;

final class DiscardDialogListener implements DialogInterface.OnClickListener {
    final ScreenShotShow activity;

    DiscardDialogListener(ScreenShotShow activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        new File(this.activity.filePath).delete();
        this.activity.cleanupTempFile();
        this.activity.finish();
    }
}
