/*
 * Receives a broadcast and finishes the BaseActivity it was built with.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The exit-launcher broadcast closes the activity.
 */
final class AdTouchListener extends BroadcastReceiver {
    final BaseActivity owner;

    AdTouchListener(BaseActivity activity) {
        owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the context nor the intent is read, so every delivered broadcast finishes the
        // activity.
        owner.finish();
    }
}
