package com.rallalia.launcher.marshmallow.kidzone;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;

/**
 * Keeps the kid zone in front while it runs: every 200 ms an app that is not allowed is replaced
 * by the kid zone. It applies the allowed connections, restores them when stopped, and counts the
 * time limit down.
 */
public class KidZoneService extends Service {
    /** The packages that may be in front: the kid zone's apps and this one; this one alone once the time is up. */
    static final ArrayList<String> allowedPackages = new ArrayList<String>();
    /** Set when the time ran out, until the allowed apps are read again or the kid zone ends. */
    public static boolean timeUp;

    PowerManager.WakeLock wakeLock;
    ActivityManager activityManager;
    final Handler handler = new Handler();
    Runnable monitorTask;
    /** Set while an allowed app of another package is in front: coming back here shows the kid zone. */
    boolean checkOnReturn;
    boolean timerRunning;
    /** Set by the first start command this service took. */
    private boolean sessionStarted;
    private BroadcastReceiver monitorStopReceiver;
    private BroadcastReceiver timeLimitReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "kids_lock");
        wakeLock.acquire();
        monitorTask = new ForegroundMonitorTask(this, powerManager);
        loadAllowed(this);
        // stored, so a kid zone screen brought back, in this process or a new one, knows none ended
        getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS).edit().putBoolean("key_ended", false).commit();
        monitorStopReceiver = new MonitorStopReceiver(this);
        registerReceiver(monitorStopReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.kidszone.ACTION_TEMPLE_SETTING"));
        timeLimitReceiver = new TimeLimitReceiver(this);
        registerReceiver(timeLimitReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_ACTIVITY"));
    }

    /**
     * (Re)starts the monitor and announces the kid zone: the launcher goes to guest mode and the
     * time limit starts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!sessionStarted) {
            sessionStarted = true;
            // The connections as they were, for onDestroy (Android's start again after the process
            // ended, with no intent, keeps the ones saved); then the ones the kid zone allows.
            SharedPreferences prefs = getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS);
            if (intent != null) {
                prefs.edit().putBoolean("key_wifi_is_enable", ((WifiManager) getSystemService(WIFI_SERVICE)).isWifiEnabled())
                        .putBoolean("key_gprs_is_enable", ConnectionToggles.isMobileDataEnabled(this)).commit();
                ConnectionToggles.saveAirplaneModeState(this);
            }
            String internet = prefs.getString("config_internet", "1");
            ConnectionToggles.setWifiEnabled2(this, !"0".equals(internet));
            ConnectionToggles.setMobileDataEnabled(this, "1".equals(internet));
        }
        handler.removeCallbacks(monitorTask);
        handler.post(monitorTask);
        sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_ACTIVITY"));
        return START_STICKY;
    }

    /** The kid zone's apps and this one, as the settings have them now. */
    public static void loadAllowed(Context context) {
        timeUp = false;
        allowedPackages.clear();
        allowedPackages.add(context.getPackageName());
        for (String packageName : SettingsPrefs.getKidzoneAppsString(context).split(";")) {
            if (packageName.length() > 0) {
                allowedPackages.add(packageName);
            }
        }
    }

    /**
     * A list saved while the kid zone runs (its menu opens the settings) is allowed at once, unless
     * its time is up.
     */
    public static void reloadAllowedIfRunning(Context context) {
        if (isRunning() && !timeUp) {
            loadAllowed(context);
        }
    }

    /** The kid zone runs: its allowed apps are set from its start to its end. */
    public static boolean isRunning() {
        return !allowedPackages.isEmpty();
    }

    public static boolean isAllowed(String packageName) {
        return allowedPackages.contains(packageName);
    }

    boolean checkPackage(String packageName) {
        if (!isAllowed(packageName)) {
            return false;
        }
        checkOnReturn = true;
        return true;
    }

    void returnToKidZone() {
        checkOnReturn = false;
        KidZoneActivity.start(this);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(monitorStopReceiver);
        unregisterReceiver(timeLimitReceiver);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        allowedPackages.clear();
        timeUp = false;
        getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS).edit().putBoolean("key_ended", true).commit();
        ConnectionToggles.setWifiEnabled2(this, ConnectionToggles.isWifiEnabled(this));
        ConnectionToggles.setMobileDataEnabled(this, ConnectionToggles.isGprsEnabled(this));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, KidZoneService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, KidZoneService.class));
    }
}
