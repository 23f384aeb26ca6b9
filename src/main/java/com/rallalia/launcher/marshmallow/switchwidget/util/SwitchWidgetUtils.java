package com.rallalia.launcher.marshmallow.switchwidget.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved order of the quick switches, one per switch widget id, as their keys joined by ';',
 * and the changes of their states.
 */
public final class SwitchWidgetUtils {
    static final String DEFAULT_ORDER = "wifi;data;ringer;brightness;bluetooth;rotate";

    public static ArrayList getSwitchOrder(Context context, int widgetId) {
        String order = context.getSharedPreferences("switch_widget_pref", Context.MODE_PRIVATE)
                .getString("switch_order_" + widgetId, DEFAULT_ORDER);
        return new ArrayList(Arrays.asList(order.split(";")));
    }

    public static void saveSwitchOrder(Context context, int widgetId, List switchList) {
        context.getSharedPreferences("switch_widget_pref", Context.MODE_PRIVATE).edit()
                .putString("switch_order_" + widgetId, TextUtils.join(";", switchList)).commit();
    }

    /** A removed widget's order goes with it, so a widget given its id later starts afresh. */
    public static void delete(Context context, int widgetId) {
        context.getSharedPreferences("switch_widget_pref", Context.MODE_PRIVATE).edit()
                .remove("switch_order_" + widgetId).commit();
    }

    /**
     * Hands the receiver the broadcasts of the filter and of a switch's state changing, here (it
     * may take a moment) or elsewhere, and the observer the changes of auto brightness and
     * auto-rotate, system settings changed without a broadcast.
     */
    public static void listenToStates(Context context, BroadcastReceiver receiver, IntentFilter filter, ContentObserver observer) {
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // auto-sync turned on or off (ContentResolver.ACTION_SYNC_CONN_STATUS_CHANGED, hidden)
        filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        context.registerReceiver(receiver, filter);
        for (String setting : new String[]{Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.ACCELEROMETER_ROTATION}) {
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor(setting), false, observer);
        }
    }

    /**
     * Runs its task on each change of a switch's state (listenToStates) between start and stop:
     * a screen that shows the switches, while it is in front.
     */
    public static final class StateWatcher {
        private final BroadcastReceiver receiver;
        private final ContentObserver observer;

        public StateWatcher(final Runnable task) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    task.run();
                }
            };
            observer = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    task.run();
                }
            };
        }

        public void start(Context context) {
            listenToStates(context, receiver, new IntentFilter(), observer);
        }

        public void stop(Context context) {
            context.unregisterReceiver(receiver);
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
