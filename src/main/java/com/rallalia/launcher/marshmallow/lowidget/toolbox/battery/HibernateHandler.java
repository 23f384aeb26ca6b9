/*
 * Main-thread handler on the hibernate screen. Message 1, sent by HibernateRunnable after
 * freezeItems, hides the progress view and attaches the adapter so the list appears; other codes
 * go only to the base class.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HibernateHandler extends Handler {
    final HibernateActivity activity;

    HibernateHandler(HibernateActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.activity.progressView.setVisibility(View.INVISIBLE);
            this.activity.listView.setAdapter(this.activity.adapter);
        }
        super.handleMessage(message);
    }
}
