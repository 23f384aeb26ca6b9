/*
 * Overrides a(f) so that, after the superclass runs its own step, the market page of the
 * com.rallalia.launcher.marshmallow.locker package opens through PackageUtils, using the context
 * of the held LockerInstalledView.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class LockerInstalledDialogCallback extends k {

    final LockerInstalledView installedView;

    LockerInstalledDialogCallback(LockerInstalledView installedView) {
        this.installedView = installedView;
    }

    @Override
    public final void a(f dialog) {
        super.a(dialog);
        PackageUtils.openMarketPage(installedView.context, "com.rallalia.launcher.marshmallow.locker");
    }
}
