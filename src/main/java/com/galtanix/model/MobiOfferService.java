package com.galtanix.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.lib.facebookad.FacebookAdManager;

/**
 * Refreshes the ad offers the charging screen shows. ScreenStateReceiver asks shouldStart on
 * every screen and power event, so a start is allowed at most once an hour.
 */
public final class MobiOfferService extends Service {
    private static final String PREFS = "mobi_offer_service";
    private static final String KEY_LAST_START = "last_start";
    private static final long START_INTERVAL = 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when the last start is an hour or more away (either way, so a clock set back does not
     * block it).
     */
    public static boolean shouldStart(Context context) {
        long lastStart = prefs(context).getLong(KEY_LAST_START, 0);
        return Math.abs(System.currentTimeMillis() - lastStart) >= START_INTERVAL;
    }

    /**
     * The start time is written before the service starts, so the next shouldStart waits a full
     * interval.
     */
    public static void start(Context context) {
        prefs(context).edit().putLong(KEY_LAST_START, System.currentTimeMillis()).apply();
        context.startService(new Intent(context, MobiOfferService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the ad library for new native ads; the charging screen's AdLoader picks them up.
        FacebookAdManager.init(getApplicationContext());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
