package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class LockerThemeChangeReceiver extends BroadcastReceiver {
    final LockerThemeTabActivity tabActivity;

    LockerThemeChangeReceiver(final LockerThemeTabActivity tabActivity) {
        super();
        this.tabActivity = tabActivity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // the list fetched at the store's opening is in: the online tab shows it now
        if (intent.getData() == null) {
            this.tabActivity.onlineView.refresh();
            return;
        }
        // Both tabs refresh when the changed package is a locker theme, a package was removed (it
        // can no longer be asked whether it answered the theme action) or the theme action is
        // available.
        if (intent.getDataString().startsWith("package:com.rallalia.launcher.marshmallow.locker.theme")
                || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                || PackageUtils.isAvailable(context, LockerThemeTabActivity.themeAction)) {
            // the applied theme uninstalled (not updated) is applied no longer
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    && TextUtils.equals(intent.getData().getSchemeSpecificPart(), LockerInstalledView.currentPackage)) {
                LockerInstalledView.currentPackage = null;
            }
            this.tabActivity.onlineView.refresh();
            this.tabActivity.installedView.refresh();
        }
    }
}
