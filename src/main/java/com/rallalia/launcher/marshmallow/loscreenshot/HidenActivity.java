/*
 * Shows a full-width loading progress dialog over an activity that sets no content view of its
 * own, until a progress-bar dismiss broadcast arrives and HidenActivityReceiver finishes it. The
 * receiver is registered in onCreate and unregistered in onDestroy, where the dialog is also
 * dismissed. Resume and pause are reported to the analytics tracker.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.rallalia.launcher.marshmallow.loscreenshot.util.ScreenConfig;
import com.analytics.tracking.ActivityTracker;

public class HidenActivity extends Activity {
    private BroadcastReceiver dismissReceiver = new HidenActivityReceiver(this);
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(dismissReceiver, new IntentFilter(
                "com.rallalia.launcher.marshmallow.util.ACTION_PROGRESSBAR_DISMISS"));
        // The dialog is themed as a light Holo dialog without an action bar and holds the loading
        // layout.
        dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.layout_loading_progressbar);
        dialog.show();
        // Full-width progress dialog, 80 density-independent pixels high
        dialog.getWindow().setLayout(-1, (int) (80 * ScreenConfig.density));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (dismissReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered. Any exception is
                // ignored so that teardown still reaches super.onDestroy.
                unregisterReceiver(dismissReceiver);
            } catch (Exception e) {

            }
        }
        // Dismissing a dialog that is still showing, before the activity goes, keeps its window
        // from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
