/*
 * Applies loader progress to the progress dialog. Each message carries an UnreadCountResult, and
 * arg1 picks the step: 1 sets the title label, 2 the count text, and 3 finishes.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader.UnreadCountResult;

final class LoaderProgressHandler extends Handler {

    final ProgressDialogClickListener parent;
    private final TextView titleView;
    private final TextView messageView;
    private final f dialog;

    LoaderProgressHandler(ProgressDialogClickListener parent, TextView titleView, TextView messageView,
                                 f dialog) {
        this.parent = parent;
        this.titleView = titleView;
        this.messageView = messageView;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message must carry an UnreadCountResult in obj, because the cast runs before the
        // switch whatever arg1 is. Other arg1 values do nothing.
        UnreadCountResult result = (UnreadCountResult) msg.obj;
        switch (msg.arg1) {
            case 1:
                this.titleView.setText(result.label);
                break;
            case 2:
                // The count fills the placeholder of the same description string that the dialog
                // started with at 0.
                messageView.setText(parent.settings.getString(R.string.settings_ui_font_clear_desc,
                        result.count));
                break;
            case 3:
                // A reset is requested only when the result reports a change and a refresh
                // callback exists. The dialog is then closed if it is still showing.
                if ((result.changed) && parent.settings.refreshCallback != null) {
                    parent.settings.refreshCallback.requestReset();
                }
                try {
                    if ((dialog != null) && (dialog.isShowing())) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // ignore.
                }
                break;
        }
    }
}
