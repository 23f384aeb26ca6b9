package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class ThemeTabChangeReceiver extends BroadcastReceiver {
    final ThemeTabActivity tabActivity;

    ThemeTabChangeReceiver(final ThemeTabActivity tabActivity) {
        super();
        this.tabActivity = tabActivity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The tab activity is notified when the changed package is a launcher theme or the listed
        // package is available. An intent without a data URI throws here.
        if (intent.getDataString().startsWith("package:com.rallalia.launcher.marshmallow.theme")
                || PackageUtils.isAvailable(context, "com.kk.launcher.themes")) {
            ThemeTabActivity.markNeedsRefresh(this.tabActivity);
        }
    }
}
