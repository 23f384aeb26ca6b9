/*
 * Runs on a looper and turns the watcher's foreground reports into start requests to this app's
 * own service. Message 1000 shows the sidebar and notification tools, and 1001 hides them. Each
 * feature's request is sent only when its visibility actually changes and its setting is on at
 * that moment. A ForegroundWatcher runs while at least one of the notification, sidebar or
 * charging-lock settings is on.
 */
package com.rallalia.launcher.marshmallow.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.galtanix.model.ChargingPrefs;

public final class ServiceController extends Handler {

    private boolean chargingEnabled;
    private Context context;
    private ForegroundWatcher watcher;
    private boolean notificationEnabled = true;
    private boolean sidebarEnabled;
    private boolean started;
    private boolean sidebarShown;
    private boolean notificationShown;
    private int state = -1;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this object
     * must be created on a thread that has one. chargingEnabled is read only here, and refresh
     * does not read it again.
     */
    public ServiceController(Service context) {
        super();
        this.context = context.getApplicationContext();
        sidebarEnabled = SettingsPrefs.isSidebarEnabled(this.context);
        this.notificationEnabled = SettingsPrefs.isNotificationToolsEnabled(this.context);
        this.chargingEnabled = ChargingPrefs.isLockEnabled(this.context);
        this.state = 0;
        startWatcher();
    }

    public void refresh() {
        // Uses the cached flags, which setSidebarVisible and setNotificationVisible update only
        // when visibility changes.
        if (this.notificationEnabled || sidebarEnabled || chargingEnabled) {
            if (watcher == null) {
                startWatcher();
            }
        } else if (watcher != null) {
            watcher.stopWatching();
            watcher = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Any other message code is ignored.
        switch (msg.what) {
            case 1000:
                // this app is in the foreground
                setSidebarVisible(true);
                setNotificationVisible(true);
                break;
            case 1001:
                // another home screen is in the foreground
                setNotificationVisible(false);
                setSidebarVisible(false);
                break;
        }
    }

    private void setSidebarVisible(boolean visible) {
        // The new state is recorded even when the sidebar setting is off, so no request is sent
        // for it until visibility flips again.
        if (sidebarShown != visible) {
            sidebarShown = visible;
            sidebarEnabled = SettingsPrefs.isSidebarEnabled(context);
            if (sidebarEnabled) {
                Intent intent = new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_SIDEBAR");
                // Setting the package limits the intent to this app; flag value 300 is sent when
                // visible and 301 when hidden.
                intent.setPackage(context.getPackageName());
                if (visible) {
                    intent.setFlags(300);
                } else {
                    intent.setFlags(301);
                }
                context.startService(intent);
            }
        }
    }

    private void setNotificationVisible(boolean visible) {
        if (notificationShown != visible) {
            notificationShown = visible;
            notificationEnabled = SettingsPrefs.isNotificationToolsEnabled(context);
            if (notificationEnabled) {
                Intent intent = new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION");
                intent.setPackage(context.getPackageName());
                if (visible) {
                    intent.putExtra("extra_tools_notify_operation", 100);
                } else {
                    intent.putExtra("extra_tools_notify_operation", 101);
                }
                context.startService(intent);
            }
        }
    }

    private void startWatcher() {
        if (notificationEnabled || sidebarEnabled || chargingEnabled) {
            // Marking enabled features as already shown means the first 1000 report sends nothing
            // for them, while a 1001 report sends the hide request. For example, with the sidebar
            // on, sidebarShown becomes true, and only a later 1001 produces the 301 request.
            if (sidebarEnabled) {
                sidebarShown = true;
            }
            if (notificationEnabled) {
                notificationShown = true;
            }
            started = true;
            watcher = new ForegroundWatcher(context, this);
            watcher.start();
        }
    }

}
