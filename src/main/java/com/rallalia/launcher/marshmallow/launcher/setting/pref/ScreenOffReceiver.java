package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the drawer sorting screen when the screen goes off; the drawer shows the chosen sorting
 * when the user is back.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
    final DrawerSortingPrefActivity activity;

    ScreenOffReceiver(DrawerSortingPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
