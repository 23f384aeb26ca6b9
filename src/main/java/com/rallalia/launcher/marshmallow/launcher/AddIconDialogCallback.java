/*
 * Handles the a(f) dialog callback: it dismisses the dialog and calls the inherited a. It then
 * runs the same close-out as AddIconCancelListener: charging-dialog cleanup, charging enabled, and
 * the ACTION_ADD_DESKTOP_AD_ICON broadcast.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.lib.ch.ChargingVersionService;

final class AddIconDialogCallback extends k {

    final LauncherModel model;
    private final Context context;

    AddIconDialogCallback(LauncherModel model, Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public final void a(f fVar) {
        fVar.dismiss();
        super.a(fVar);
        PackageUtils.onChargingDialogClosed(context);
        ChargingVersionService.enableCharging(context);
        context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_ADD_DESKTOP_AD_ICON"));
    }
}
