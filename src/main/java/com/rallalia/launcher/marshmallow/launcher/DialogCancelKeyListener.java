/*
 * Back-key handler for the loader progress dialog: the back key cancels the FontEntryLoader and
 * closes the dialog, while every other key keeps its default handling.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;

final class DialogCancelKeyListener implements DialogInterface.OnKeyListener {

    final ProgressDialogClickListener parent;
    private final FontEntryLoader loader;

    DialogCancelKeyListener(ProgressDialogClickListener parent, FontEntryLoader loader) {
        this.parent = parent;
        this.loader = loader;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loader.cancel();
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignore.
            }
            // Returning true consumes the back key, so the dialog's own back handling does not run
            // as well.
            return true;
        }
        return false;
    }
}
