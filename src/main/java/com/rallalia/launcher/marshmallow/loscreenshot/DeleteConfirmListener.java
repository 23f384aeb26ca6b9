/*
 * Runs when the user confirms deletion in the screenshot editor. It removes the copy at tempPath
 * and the captured image at filePath, runs the editor's cleanup, closes the editor and dismisses
 * the confirmation it was given.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.view.View;

import com.rallalia.launcher.marshmallow.loscreenshot.util.ScreenShotFiles;

import java.io.File;

final class DeleteConfirmListener implements View.OnClickListener {
    final ScreenShotShowClickListener parent;
    private final com.afollestad.materialdialogs.f dialog;

    DeleteConfirmListener(ScreenShotShowClickListener parent,
                          com.afollestad.materialdialogs.f dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ScreenShotFiles.delete(this.parent.activity.tempPath);
        new File(this.parent.activity.filePath).delete();
        // This runs after both deletions, so its existence check on tempPath sees their result
        // before it clears the service's showing flag.
        this.parent.activity.cleanupTempFile();
        this.parent.activity.finish();
        // The dialog is passed in by ScreenShotShowClickListener so that it can be dismissed here,
        // after the editor has been told to finish.
        this.dialog.dismiss();
    }
}
