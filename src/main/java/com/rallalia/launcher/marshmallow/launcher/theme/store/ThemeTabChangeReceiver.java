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
        // Any package added or removed may be a theme: the installed list answers five makers' intents.
        ThemeTabActivity.markNeedsRefresh(this.tabActivity);
    }
}
