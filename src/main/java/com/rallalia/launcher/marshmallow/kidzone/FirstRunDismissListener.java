package com.rallalia.launcher.marshmallow.kidzone;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;

/**
 * Click handler for the first-run notice dialog; closed by Back or a tap beside it, the notice is
 * seen all the same.
 */
final class FirstRunDismissListener implements View.OnClickListener, DialogInterface.OnCancelListener {
    private final SharedPreferences preferences;
    private final ItemMenuDialog dialog;
    final KidZoneActivity activity;

    FirstRunDismissListener(KidZoneActivity act, SharedPreferences prefs, ItemMenuDialog displayNoticeDialog) {
        activity = act;
        preferences = prefs;
        dialog = displayNoticeDialog;
    }

    @Override
    public final void onClick(View view) {
        // The first-run flag is cleared with a synchronous commit before the dialog closes.
        preferences.edit().putBoolean("key_first_running", false).commit();
        dialog.dismiss();
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        preferences.edit().putBoolean("key_first_running", false).commit();
    }
}
