/*
 * Click handler that opens the launcher settings, finishes the kid-zone activity and closes the
 * menu dialog, in that order.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;

final class LauncherSettingClickListener implements View.OnClickListener {
    final KidZoneActivity activity;
    private final ItemMenuDialog dialog;

    LauncherSettingClickListener(KidZoneActivity act, ItemMenuDialog displayNoticeDialog) {
        activity = act;
        dialog = displayNoticeDialog;
    }

    @Override
    public final void onClick(View view) {
        // The launch uses the activity as its context, which is why it comes before finish.
        LauncherSetting.launch(activity);
        activity.finish();
        dialog.dismiss();
    }
}
