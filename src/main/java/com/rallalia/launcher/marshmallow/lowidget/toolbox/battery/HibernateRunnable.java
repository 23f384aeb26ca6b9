/*
 * Task that runs freezeItems and then sends message 1 to the activity's handler, so
 * HibernateHandler updates the views on the handler's thread.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.os.Message;

final class HibernateRunnable implements Runnable {
    final HibernateActivity activity;

    HibernateRunnable(HibernateActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.freezeItems();
        Message message = this.activity.handler.obtainMessage();
        message.what = 1;
        this.activity.handler.sendMessage(message);
    }
}
