// Stand-in for the charging library's configuration: keeps settings locally, fetches and sends nothing.
package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** Charging settings kept in a SharedPreferences file of their own. */
public final class ChargingVersionService {
    private static final String PREFS = "charging_version_service";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_AD_PLACEMENT_ID = "ad_placement_id";
    private static final String KEY_SERVER_HOST = "server_host";

    private static String configUrl;

    private ChargingVersionService() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Remembers the remote config URL; nothing fetches it in this build. */
    public static void setConfigUrl(String url) {
        configUrl = url;
    }

    public static String getAdPlacementId(Context context) {
        return prefs(context).getString(KEY_AD_PLACEMENT_ID, null);
    }

    public static void setAdPlacementId(Context context, String placementId) {
        prefs(context).edit().putString(KEY_AD_PLACEMENT_ID, placementId).apply();
    }

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static void enableCharging(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
    }

    /** Starts the charging feature; there is no remote config to fetch, so nothing to do. */
    public static void start(Context context) {
    }

    /** This build is the launcher, not the standalone charging app. */
    public static boolean isStandaloneVersion(Context context) {
        return false;
    }

    /** host:port of the config/update server: the stored setting, else the system property, else localhost:8080. */
    public static String getServerHost(Context context) {
        String host = prefs(context).getString(KEY_SERVER_HOST, null);
        if (TextUtils.isEmpty(host)) {
            host = System.getProperty("launcher.server.host");
        }
        return TextUtils.isEmpty(host) ? "localhost:8080" : host;
    }

    public static void setServerHost(Context context, String host) {
        prefs(context).edit().putString(KEY_SERVER_HOST, host).apply();
    }
}
