/*
 * When the add-icon dialog is cancelled, this closes out the charging dialog, turns charging back
 * on and broadcasts ACTION_ADD_DESKTOP_AD_ICON, in that order.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.lib.ch.ChargingVersionService;

final class AddIconCancelListener implements DialogInterface.OnCancelListener {

    final LauncherModel model;
    private final Context context;

    AddIconCancelListener(LauncherModel model, Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // These are the same three steps that AddIconDialogCallback runs after its dialog is
        // dismissed, so cancelling and that callback end the dialog the same way.
        PackageUtils.onChargingDialogClosed(context);
        ChargingVersionService.enableCharging(context);
        context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_ADD_DESKTOP_AD_ICON"));
    }
}
