package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeTabChangeReceiver extends BroadcastReceiver {
    final ThemeTabActivity tabActivity;

    ThemeTabChangeReceiver(final ThemeTabActivity tabActivity) {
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
        // Any package added or removed may be a theme: the installed list answers five makers' intents.
        ThemeTabActivity.markNeedsRefresh(this.tabActivity);
    }
}
